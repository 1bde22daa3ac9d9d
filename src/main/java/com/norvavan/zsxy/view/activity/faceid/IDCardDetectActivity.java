/*
 * Screen that photographs one side of an ID card. onCreate reads the orientation and card side
 * from Configuration, opens the camera and registers for surface events, and the capture button
 * calls takePicture. The camera manager reports the JPEG through mHandler as message 220, which
 * becomes the activity result. Preview starts only when the surface reports its size in
 * surfaceChanged. The camera is released when the surface goes away or the activity is destroyed.
 */
package com.norvavan.zsxy.view.activity.faceid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavan.zsxy.R;
import com.norvavan.zsxy.enums.ScanType;
import com.norvavan.zsxy.support.MCameraManager;
import com.norvavan.zsxy.util.Configuration;

/**
 * 身份证拍摄页：按 Configuration 中设置的正反面与方向提示用户，拍照后把 JPEG 以
 * "idcardimg_bitmap" 返回；直接返回则不带数据。
 */
public class IDCardDetectActivity extends Activity implements SurfaceHolder.Callback {
    private MCameraManager cameraManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(Configuration.INSTANCE.getIsVertical(this)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_idcard_detect);
        TextView side = findViewById(R.id.idcard_side);
        side.setText(Configuration.INSTANCE.getCardType(this) == ScanType.BACK.getType()
                ? "请拍摄身份证反面" : "请拍摄身份证正面");
        cameraManager = new MCameraManager(this, mHandler);
        // Camera.open throws RuntimeException when the camera cannot be opened. The screen then
        // finishes without calling setResult, so the caller receives RESULT_CANCELED.
        try {
            cameraManager.openCamera();
            cameraManager.setPreviewSize();
        } catch (RuntimeException e) {
            Toast.makeText(this, "相机打开失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((SurfaceView) findViewById(R.id.idcard_sv)).getHolder().addCallback(this);
        findViewById(R.id.idcard_capture).setOnClickListener(v -> cameraManager.takePicture());
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 200 (preview frames) is ignored here, since this screen only takes pictures.
            if (msg.what == 220) {
                Intent intent = new Intent();
                intent.putExtra("idcardimg_bitmap", (byte[]) msg.obj);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Attaching and starting preview here, not in surfaceCreated, means the display is
        // attached again on every size change.
        cameraManager.setPreviewDisplay(holder);
        cameraManager.initDisplay();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // closeCamera nulls its camera, so the later call from onDestroy does nothing.
        cameraManager.closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraManager.closeCamera();
    }
}
