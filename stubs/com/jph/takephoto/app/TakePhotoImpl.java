// Stand-in for the photo picker library's TakePhotoImpl (com.jph.takephoto, not served): starts the
// camera (ACTION_IMAGE_CAPTURE into the given uri) or the gallery (ACTION_GET_CONTENT image/*) for a
// result, then crops the image centred to the asked aspect, scales it to CompressConfig's max pixels,
// lowers the JPEG quality until it fits the max size, saves it beside the output file as
// <name>_compress.jpg and hands it to takeSuccess (takeCancel / takeFail otherwise).
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops here without showing any crop screen, always centred on the asked aspect, whereas the
 * library opens a crop activity (its own one when withOwnCrop is set) where the user chooses the
 * area; withOwnCrop is never read.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final int PICK_FROM_CAPTURE = 3001;
    private static final int PICK_FROM_DOCUMENTS = 3002;
    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), PICK_FROM_CAPTURE);
    }

    @Override
    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_FROM_DOCUMENTS);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored here; the library shows a progress dialog while
        // compressing when it is true.
        this.compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_CAPTURE && requestCode != PICK_FROM_DOCUMENTS) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri source = requestCode == PICK_FROM_CAPTURE ? outPutUri : data == null ? null : data.getData();
        TResult result = new TResult(new TImage(source == null ? null
                : "file".equals(source.getScheme()) ? source.getPath() : source.toString()));
        Bitmap bitmap = null;
        if (source != null) {
            try (InputStream in = "file".equals(source.getScheme()) ? new FileInputStream(source.getPath())
                    : activity.getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            listener.takeFail(result, "图片读取失败");
            return;
        }
        try {
            result.getImage().setCompressPath(save(compress(crop(bitmap))));
        } catch (IOException e) {
            listener.takeFail(result, "图片保存失败：" + e.getMessage());
            return;
        }
        listener.takeSuccess(result);
    }

    private Bitmap crop(Bitmap bitmap) {
        if (cropOptions == null || cropOptions.getAspectX() <= 0 || cropOptions.getAspectY() <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int ax = cropOptions.getAspectX();
        int ay = cropOptions.getAspectY();
        int cw = Math.min(w, h * ax / ay);
        int ch = Math.min(h, w * ay / ax);
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    private byte[] compress(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (compressConfig != null && longer > compressConfig.getMaxPixel()) {
            float scale = (float) compressConfig.getMaxPixel() / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (compressConfig != null && out.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    private String save(byte[] jpeg) throws IOException {
        File file;
        if (outPutUri != null && "file".equals(outPutUri.getScheme())) {
            File out = new File(outPutUri.getPath());
            String name = out.getName();
            int dot = name.lastIndexOf('.');
            file = new File(out.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_compress.jpg");
        } else {
            file = new File(activity.getCacheDir(), System.currentTimeMillis() + "_compress.jpg");
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        }
        return file.getPath();
    }
}
