/*
 * Wraps one android.hardware.Camera for a capture screen. openCamera and setPreviewSize prepare
 * it, setPreviewDisplay and initDisplay attach a surface and start preview, and closeCamera stops
 * and releases it. Most calls do nothing, or return false, while no camera is open, so calls made
 * before opening or after closing have no effect. Pictures and focused preview frames leave
 * through the handler passed to the constructor. getViewfinder scales against the preview size
 * chosen here, so setPreviewSize must run before a finder rectangle is converted.
 */
package com.norvavan.zsxy.support;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：打开、预览、对焦、闪光灯与拍照。
 * 预览帧以消息 200 发给 handler，拍照所得 JPEG 以消息 220 发给 handler。
 */
public class MCameraManager {
    private static final String TAG = "MCameraManager";
    private final Handler handler;
    private Camera camera;
    private SurfaceHolder holder;
    private int previewWidth;
    private int previewHeight;

    public MCameraManager(Context context, Handler handler) {
        this.handler = handler;
    }

    public void openCamera() {
        if (camera == null) {
            camera = Camera.open();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            // The preview callback is cleared before stopping and releasing, so no frame is
            // delivered for a camera being released. The field is nulled last, so a second call
            // does nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public boolean cameraOpened() {
        return camera != null;
    }

    public void setCameraFlashModel(String mode) {
        setFlashMode(mode);
    }

    /**
     * 选用相机支持的最大预览尺寸
     */
    public void setPreviewSize() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null) {
            return;
        }
        for (Camera.Size size : sizes) {
            // Keeps the size with the largest pixel area, measured against the size kept so far.
            // For 640x480 and 1280x720 the areas are 307200 and 921600, so 1280x720 wins. Because
            // the test is strict, equal areas keep the earlier size.
            if (size.width * size.height > previewWidth * previewHeight) {
                previewWidth = size.width;
                previewHeight = size.height;
            }
        }
        parameters.setPreviewSize(previewWidth, previewHeight);
        camera.setParameters(parameters);
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public boolean openFlashlight() {
        return setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean closeFlashlight() {
        return setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * @return 闪光灯模式是否已改变
     */
    private boolean setFlashMode(String mode) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Returns false without touching the camera when it is already in the requested mode, so
        // the result means the mode changed, not that the light is on.
        if (mode.equals(parameters.getFlashMode())) {
            return false;
        }
        parameters.setFlashMode(mode);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // 相机不支持该闪光灯模式
            return false;
        }
        // Reads the parameters back because the camera may accept setParameters yet keep another
        // mode. Only a confirmed change returns true.
        return mode.equals(camera.getParameters().getFlashMode());
    }

    public void takePicture() {
        if (camera != null) {
            // Only the JPEG callback is given, and its bytes go to the handler as message 220.
            camera.takePicture(null, null, (data, cam) -> handler.obtainMessage(220, data).sendToTarget());
        }
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
        // The holder is kept even when no camera is open, because getViewfinder reads its surface
        // size.
        this.holder = holder;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "setPreviewDisplay", e);
            }
        }
    }

    public void initDisplay() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void autoFoucs() {
        autoFocus(null);
    }

    /**
     * 对焦后取一帧预览数据，以消息 200 发给 handler
     */
    public void autoFocusAndPreviewCallback() {
        // The one-shot callback is registered only after focus completes, whether or not focus
        // succeeded, so one frame taken after focusing is sent as message 200.
        autoFocus((success, cam) -> cam.setOneShotPreviewCallback(
                (data, c) -> handler.obtainMessage(200, data).sendToTarget()));
    }

    private void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera != null) {
            try {
                // autoFocus can throw, for example when preview has not started. The error is
                // logged and no callback follows.
                camera.autoFocus(callback);
            } catch (RuntimeException e) {
                Log.e(TAG, "autoFocus", e);
            }
        }
    }

    /**
     * 把取景框从预览视图的坐标换算到预览帧的坐标
     */
    public Rect getViewfinder(Rect finder) {
        Rect frame = holder == null ? null : holder.getSurfaceFrame();
        // With no surface yet, or one of zero size, the finder is returned unscaled as a new Rect,
        // so callers can change it freely.
        if (frame == null || frame.isEmpty()) {
            return new Rect(finder);
        }
        // Each edge is scaled by preview size over surface size, multiplying first so integer
        // division loses less than a pixel. A left edge of 100 on a 1080-wide surface with a
        // 1920-wide preview becomes 100*1920/1080 = 177.
        return new Rect(finder.left * previewWidth / frame.width(),
                finder.top * previewHeight / frame.height(),
                finder.right * previewWidth / frame.width(),
                finder.bottom * previewHeight / frame.height());
    }
}
