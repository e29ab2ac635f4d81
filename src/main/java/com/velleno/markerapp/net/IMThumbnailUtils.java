/*
 * Decodes an image file at a power-of-two reduced size, rotates it and can save it as JPEG. The
 * first decode reads only the bounds to pick the sample size; the second decodes the pixels.
 */
package com.velleno.markerapp.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class IMThumbnailUtils {

    /**
     * 按最大宽高缩小图片并旋转 degrees 度，saveFile 为 true 时以 JPEG 保存到 savePath
     *
     * @return 缩略图，图片无法解码时返回 null
     */
    public static Bitmap compressFileAndRotateToBitmapThumb(String filePath, int maxWidth, int maxHeight,
                                                            int degrees, String savePath, boolean saveFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // 旋转 90/270 度后宽高互换
        int width = degrees % 180 == 0 ? options.outWidth : options.outHeight;
        int height = degrees % 180 == 0 ? options.outHeight : options.outWidth;
        int sampleSize = 1;
        // Doubles the factor until both sides fit: a 4000x3000 image with a 1280x1280 limit goes
        // to 2, then 4, ending at about 1000x750, so the result can be well under the limit.
        while (width / sampleSize > maxWidth || height / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        if (degrees % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return its input unchanged, and that bitmap must not be recycled
            // while it is still returned.
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        if (saveFile) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 90 JPEG bytes are built in memory and then written to the parent folder and
            // file name of savePath.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            File file = new File(savePath);
            IMFileUtilBasic.writeFile(file.getParent(), file.getName(), out.toByteArray());
        }
        return bitmap;
    }
}
