/*
 * Opens the camera in onResume, points its preview at the layout's SurfaceView and decodes each
 * preview frame with a ZXing QR reader until a code is read or fails to decode. finishWith then
 * releases the camera, puts the outcome in the result intent and closes. onPause releases the
 * camera too. surfaceCreated rebinds the preview when the surface appears after the camera was
 * opened.
 */
package com.velleno.markerapp.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velleno.markerapp.R;

import java.io.IOException;

/**
 * 扫描二维码：相机预览，逐帧解析，读到内容后返回
 * result_type=1 + result_string 为解析成功；result_type=2 为相机无法打开或二维码无法解析
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // open returns null when there is no back-facing camera and throws when the camera
            // cannot be reached; both cases end the screen with type 2.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            finishWith(2, null);
            return;
        }
        startPreview(surfaceView.getHolder());
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            // A failure here is only logged; the preview still starts, and surfaceCreated can
            // rebind the display later.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            // Removing the callback before stopping keeps frames from arriving for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    //解析一帧预览（NV21格式），本帧没有二维码则等待下一帧
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (this.camera == null || data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole frame, so the code can be anywhere in view.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        // NotFoundException extends ReaderException, so its catch must come before the general
        // one; otherwise every frame without a code would end the scan.
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            finishWith(1, result.getText());
        } catch (NotFoundException e) {
            // 本帧未识别出二维码
        } catch (ReaderException e) {
            finishWith(2, null); // 找到二维码但无法解析
        } finally {
            // Resetting in finally keeps state from this attempt out of the next frame.
            reader.reset();
        }
    }

    private void finishWith(int type, String text) {
        releaseCamera();
        Intent intent = new Intent();
        intent.putExtra("result_type", type);
        if (text != null) intent.putExtra("result_string", text);
        // RESULT_OK is used for both outcomes; the caller tells them apart by result_type.
        setResult(RESULT_OK, intent);
        finish();
    }

    //界面的Surface创建后重新绑定预览
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
