/*
 * Scans a code from the camera preview. The camera opens when the preview surface is created and
 * again on resume, and closes on pause or surface loss. Each preview frame is decoded as luminance
 * with ZXing, and the first frame that decodes ends the screen with RESULT_OK. openCamera needs
 * holder to be set, and camera is null whenever no camera is held. Frames that fail to decode are
 * dropped, so scanning goes on until a match or the user leaves.
 */
package com.teldevia.Technician.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.R;

//二维码/条码扫描，结果放在 qr_scan_result 里返回
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Null while closed; openCamera returns early when it is set, so calls from both
     * surfaceCreated and onResume open it only once.
     */
    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to tell whether the
     * surface already exists.
     */
    private SurfaceHolder holder;
    /**
     * One reader is reused for every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        SurfaceView preview_view = findViewById(R.id.preview_view);
        preview_view.getHolder().addCallback(this);
        findViewById(R.id.return_one_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // No camera is opened for a screen that is already finishing.
        if (!isFinishing()) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the surface does not exist yet, opening is left to surfaceCreated.
        if (holder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Turns only the displayed preview by 90 degrees; the bytes passed to onPreviewFrame
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            closeCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so that no frame arrives after the camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The size is read from the camera on each frame, so the bytes are read with the current
        // preview size.
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            // Uses the whole frame, uncropped and not mirrored; for NV21, the default preview
            // format, the leading width*height bytes are the luminance plane this reads.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The camera is released before the result is set, so no further frame reaches a
            // finishing screen.
            closeCamera();
            setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", result.getText()));
            finish();
        } catch (Exception e) {
            //这一帧没有识别到，等下一帧
        }
    }
}
