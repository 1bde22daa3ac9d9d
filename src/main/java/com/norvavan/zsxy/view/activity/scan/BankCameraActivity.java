/*
 * Camera screen that reads a bank card: it opens the camera through MCameraManager, sizes the
 * preview to fit the display and feeds preview frames to an OcrManager engine. Control runs
 * through mHandler, which is handed to the camera manager, the OCR engine and the viewfinder view
 * and also re-posts messages to itself, driving a cycle of focusing, frame requests and
 * recognition until a result or an error code arrives. A recognition result returns code 201 with
 * the card info and an image file path, a manual shot returns 200 with a decoded Bitmap, and the
 * cancel button returns 998. The surface callbacks open and close the camera around the preview
 * surface's lifetime, and onDestroy cancels pending messages before it releases the camera and the
 * engine.
 */
package com.norvavan.zsxy.view.activity.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.norvavan.zsxy.R;
import com.norvavan.zsxy.support.MCameraManager;
import com.norvavan.zsxy.view.widget.BankViewfinderView;
import com.yunmai.cc.bank.card.controler.OcrManager;
import com.yunmai.cc.bank.card.vo.BankCardInfo;

public class BankCameraActivity extends Activity implements SurfaceHolder.Callback {
    private final String TAG = "cc_smart";
    /**
     * Created lazily on the first preview frame (message 200) or photo result (message 220), and
     * closed in finishAll.
     */
    private OcrManager ocrManager;

    private SurfaceView sv_preview;
    private SurfaceHolder surfaceHolder;
    private BankViewfinderView finderView;
    private Button btnCancel;
    private Button btnFlash;
    private Button cameraBtn;

    /**
     * Computed once from the viewfinder when the first preview frame arrives, then reused for
     * every recognBC call.
     */
    private Rect rect;
    /**
     * True until the first 206 message, which does a plain focus and starts the periodic 202
     * timer; every later 206 asks for focus plus a preview frame.
     */
    private boolean autoFoucs = true;
    /**
     * A zero-height horizontal guide line inside rect, passed to the engine with each frame.
     */
    private Rect lineRect;
    private MCameraManager cameraManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_bank);
        initView();
        // cameraManager must exist before the open thread starts, because that thread's Runnable
        // reads this field.
        cameraManager = new MCameraManager(getBaseContext(), mHandler);
        mCameraOpenThread.start();
        // join blocks until the open attempt has ended, so cameraError holds its final value when
        // it is checked below; the thread is then dropped, since a Thread cannot be started twice.
        try {
            mCameraOpenThread.join();
            mCameraOpenThread = null;
        } catch (Exception e) {
            e.printStackTrace();
            cameraError = true;
        }
        if (cameraError) {
            Toast.makeText(getBaseContext(), "\u7167\u76f8\u673a\u672a\u542f\u52a8\uff01", Toast.LENGTH_SHORT).show();
            finish();
        }
        setParameters();
    }

    /**
     * Set either by the open thread or by a failed join, and read once in onCreate.
     */
    private boolean cameraError = false;

    /**
     * 相机参数
     */
    private void setParameters() {
        cameraManager.setCameraFlashModel(Parameters.FLASH_MODE_OFF);
        cameraManager.setPreviewSize();

        // Zero in either preview dimension counts as a camera failure and closes the screen.
        int pWidth = cameraManager.getPreviewWidth();
        int pHeight = cameraManager.getPreviewHeight();

        if (pWidth == 0 || pHeight == 0) {
            Toast.makeText(getBaseContext(), "\u7167\u76f8\u673a\u672a\u542f\u52a8\uff01", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        int wWidth = d.getWidth();
        int wHeight = d.getHeight();

        // For one specific device model, the reported window height is replaced with a fixed 800.
        if (Build.MANUFACTURER.equals("Lenovo") && Build.MODEL.equals("IdeaTabS2110AH")) {
            wHeight = 800;
        }
        Log.d(TAG, pWidth + "<--------W----getPreviewWidth-----H------->" + pHeight);
        Log.d(TAG, wWidth + "<--------W----WindowManager-----H------->" + wHeight);
        int tempWidth;
        int tempHeidht;
        // Both branches keep the preview's aspect ratio and change its size in steps of 1% of the
        // original. Growing, for a 640x480 preview on a 1080x1920 window: i=168 gives 1075x806,
        // which still fits strictly; i=169 gives 1081x811, whose width no longer fits, so the loop
        // ends and 1075x806 is kept.
        if (wWidth > pWidth && wHeight > pHeight) {
            // 按原始预览尺寸逐步放大，取仍小于屏幕的最大尺寸
            int srcWidth = pWidth;
            int srcHeight = pHeight;
            tempWidth = pWidth;
            tempHeidht = pHeight;
            int i = 100;
            while (wWidth > tempWidth && wHeight > tempHeidht) {
                i += 1;
                tempWidth = srcWidth * i / 100;
                tempHeidht = srcHeight * i / 100;
                if (wWidth > tempWidth && wHeight > tempHeidht) {
                    pWidth = tempWidth;
                    pHeight = tempHeidht;
                }
            }
            Log.d(TAG, "<------11--wWidth > pWidth && wHeight > pHeight------>");

        } else {
            // 逐步缩小，直到不超出屏幕
            tempWidth = pWidth;
            tempHeidht = pHeight;
            int i = 100;
            // Shrinking, for a 1920x1080 preview on a 1080x1920 window (the first test fails, so
            // this branch runs): i=57 still gives a width of 1094 > 1080, while i=56 gives
            // 1075x604, which fits (here equality is allowed), and that size is used.
            while (tempWidth > wWidth || tempHeidht > wHeight) {
                i -= 1;
                Log.d(TAG, "---xx2----->" + i / 100.0);
                tempWidth = pWidth * i / 100;
                tempHeidht = pHeight * i / 100;
            }
            pWidth = tempWidth;
            pHeight = tempHeidht;
            Log.d(TAG, "<-----22---tempWidth > wWidth || tempHeidht > wHeight------>");

        }
        Log.d(TAG, pWidth + "<--------W----setParameters-----H------->" + pHeight);
        // The computed size becomes both the view's layout size and the surface's fixed buffer
        // size, and the viewfinder is initialised with the same size.
        ViewGroup.LayoutParams params = sv_preview.getLayoutParams();
        params.width = pWidth;
        params.height = pHeight;
        sv_preview.getHolder().setFixedSize(pWidth, pHeight);
        sv_preview.setLayoutParams(params);
        surfaceHolder = sv_preview.getHolder();
        // From here on, surfaceChanged binds the camera preview to this holder once the surface
        // has its size.
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        finderView.initFinder(pWidth, pHeight, mHandler);
    }

    private void initView() {
        sv_preview = findViewById(R.id.camera_sv);
        finderView = findViewById(R.id.camera_finderView);
        btnCancel = findViewById(R.id.bt_cancel);
        btnFlash = findViewById(R.id.bt_flash);
        cameraBtn = findViewById(R.id.camera_btn);
        btnFlash.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        cameraBtn.setOnClickListener(listener);
    }

    private boolean isFlashOn = false;
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_cancel:
                    // Cancel returns result code 998 with no data.
                    setResult(998);
                    finish();
                    break;
                case R.id.bt_flash:
                    // The icon and isFlashOn change only when the manager reports success, so a
                    // failed toggle leaves both as they were.
                    if (isFlashOn) {
                        if (cameraManager.closeFlashlight()) {
                            btnFlash.setBackgroundDrawable(getResources().getDrawable(R.mipmap.flash_on_s));
                            isFlashOn = false;
                        }
                    } else {
                        if (cameraManager.openFlashlight()) {
                            btnFlash.setBackgroundDrawable(getResources().getDrawable(R.mipmap.flash_off_s));
                            isFlashOn = true;
                        }
                    }
                    break;
                case R.id.camera_btn:
                    // Manual capture; the handler's photo-result case (220) closes the screen with
                    // the decoded image.
                    cameraManager.takePicture();
                    break;

                default:

                    break;
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        // When the surface is recreated after surfaceDestroyed has closed the camera, this reopens
        // it and reapplies the sizing; if the camera is still open from onCreate, nothing happens.
        if (!cameraManager.cameraOpened()) {
            cameraManager.openCamera();
            setParameters();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to preview into, so binding is skipped.
        if (holder.getSurface() == null) {
            Log.d(TAG, "holder.getSurface() == null");
            return;
        }
        Log.v(TAG, "surfaceChanged. w=" + width + ". h=" + height);
        surfaceHolder = holder;
        cameraManager.setPreviewDisplay(surfaceHolder);
        cameraManager.initDisplay();
        // The first 206 message, 500 ms later, starts the focus and frame cycle.
        mHandler.sendEmptyMessageDelayed(206, 500);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        // Pairs with the reopen in surfaceCreated.
        cameraManager.closeCamera();
        surfaceHolder = null;
    }

    /**
     * Run once from onCreate; any exception from openCamera is recorded in cameraError instead of
     * propagating.
     */
    private Thread mCameraOpenThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                cameraManager.openCamera();
            } catch (Exception e) {
                e.printStackTrace();
                cameraError = true;
            }
        }
    });

    private int count = 0;
    /**
     * Every message code is dispatched here on the thread that created the handler (the UI thread,
     * where the activity is built), so ocrManager, rect and the finder view are only touched on
     * that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 201:
                    // 识别成功
                    mHandler.removeMessages(200);
                    // Queued frame (200) and focus-frame (206) requests are dropped so that no
                    // further recognition starts; the 202 focus timer keeps running until
                    // onDestroy.
                    mHandler.removeMessages(206);
                    // The engine is given a path under the files directory, and the same path is
                    // returned as the "data" extra with result code 201, next to the card info.
                    String resultImagePath = getFilesDir().getAbsolutePath() + "/" + "bk.jpg";
                    BankCardInfo bankcardInfo = ocrManager.getResult(resultImagePath);
                    Intent intent = new Intent();
                    intent.putExtra("bankcardinfo", bankcardInfo);
                    intent.putExtra("data", resultImagePath);
                    setResult(201, intent);
                    finish();
                    break;
                case 200:
                    // 预览帧数据，送入识别引擎
                    try {
                        // The engine and both rectangles are set up only on the first frame.
                        if (ocrManager == null) {
                            ocrManager = new OcrManager(mHandler, BankCameraActivity.this);
                            rect = cameraManager.getViewfinder(finderView.getFinder());
                            lineRect = new Rect();
                            // The guide line spans the middle 60% of the viewfinder's width at 60%
                            // of its height and has zero height; for rect left 100, right 600, top
                            // 200, bottom 500 it gets left 200, right 500 and top = bottom = 380.
                            lineRect.left = (int) ((rect.right - rect.left) * 0.2f + rect.left);
                            lineRect.right = rect.right - (int) ((rect.right - rect.left) * 0.2f);
                            lineRect.bottom = (int) (rect.top + (rect.bottom - rect.top) * 0.6);
                            lineRect.top = lineRect.bottom;
                        }
                        byte[] imgBytes = (byte[]) msg.obj;
                        if (imgBytes != null && imgBytes.length > 0) {
                            // After each frame is handed to the engine, a 206 in 50 ms asks for
                            // the next focus and frame, which keeps the cycle running until a
                            // result or an error stops it.
                            ocrManager.recognBC(imgBytes, cameraManager.getPreviewWidth(), cameraManager.getPreviewHeight(), rect, lineRect);
                            mHandler.sendEmptyMessageDelayed(206, 50);
                        } else {
                            // An empty frame resets the guide line to 0 and retries more slowly,
                            // after 500 ms.
                            finderView.setLineRect(0);
                            Toast.makeText(getBaseContext(), "\u76f8\u673a\u51fa\u73b0\u95ee\u9898\uff0c\u8bf7\u91cd\u542f\u624b\u673a\uff01", Toast.LENGTH_SHORT).show();
                            mHandler.sendEmptyMessageDelayed(206, 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                case 207:
                    // msg.obj carries an Integer that becomes the finder view's guide line
                    // position.
                    int lineHight = ((Integer) msg.obj).intValue();
                    finderView.setLineRect(lineHight);

                    break;
                // Codes 205, 204 and 203 each show a message and close the screen; 204 also
                // appends the Integer code carried in msg.obj.
                case 205:
                    Toast.makeText(getBaseContext(), "\u5f15\u64ce\u521d\u59cb\u5316\u5931\u8d25\uff01", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 204:
                    int errcode = (Integer) msg.obj;
                    Toast.makeText(getBaseContext(), "\u6388\u6743\u5931\u8d25\uff01" + (errcode), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                // The first 206 only focuses, then schedules another 206 in 500 ms and the
                // repeating 202 focus after 1500 ms; every later 206 calls
                // autoFocusAndPreviewCallback instead.
                case 206:
                    // 自动对焦
                    if (autoFoucs) {
                        cameraManager.autoFoucs();
                        autoFoucs = false;
                        mHandler.sendEmptyMessageDelayed(206, 500);
                        mHandler.sendEmptyMessageDelayed(202, 1500);
                    } else {
                        cameraManager.autoFocusAndPreviewCallback();
                    }
                    break;
                case 202:
                    // 定时对焦
                    cameraManager.autoFoucs();
                    // Reposts itself, so focusing repeats every 2 seconds until onDestroy removes
                    // it.
                    mHandler.sendEmptyMessageDelayed(202, 2000);
                    break;
                case 220:
                    // 拍照结果
                    if (ocrManager == null) {
                        // The engine may not exist yet if no preview frame was processed before
                        // the shot.
                        ocrManager = new OcrManager(mHandler, BankCameraActivity.this);
                    }
                    byte[] data = (byte[]) msg.obj;
                    // Unlike code 201, the "data" extra here is a Bitmap decoded from the captured
                    // bytes rather than a file path, so callers must read it according to the
                    // result code; the card info is never null, because an empty BankCardInfo
                    // stands in.
                    Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Intent intents = new Intent();
                    BankCardInfo bankcardInfos = ocrManager.getResult("");
                    if (bankcardInfos == null) {
                        bankcardInfos = new BankCardInfo();
                    }
                    intents.putExtra("data", bmp);
                    intents.putExtra("bankcardinfo", bankcardInfos);
                    setResult(200, intents);
                    finish();
                    break;
                case 208:
                    // Only shows a hint; unlike the failure codes it does not close the screen.
                    Toast.makeText(getBaseContext(), "\u8bf7\u786e\u8ba4\u94f6\u884c\u5361\u53f7\u5bf9\u9f50\u6a2a\u7ebf\u4e14\u6ca1\u6709\u53cd\u5149\u3001\u80cc\u666f\u5bf9\u6bd4\u5ea6\u6e05\u6670", Toast.LENGTH_LONG).show();
                    break;
                case 203:
                    Toast.makeText(getBaseContext(), "\u5f15\u64ce\u8fc7\u671f\uff0c\u8bf7\u5c3d\u5feb\u66f4\u65b0\uff01", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                default:
                    // Any unlisted code reinitialises the display, restarts the focus cycle after
                    // 500 ms and shows the raw code.
                    cameraManager.initDisplay();
                    mHandler.sendEmptyMessageDelayed(206, 500);
                    Toast.makeText(getBaseContext(), "<>" + msg.what, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Called only from onDestroy; each release is skipped if that object was never created.
     */
    private void finishAll() {
        if (cameraManager != null) {
            cameraManager.closeCamera();
        }
        if (ocrManager != null) {
            ocrManager.closeEngine();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending frame and focus messages are dropped first, so none of them is delivered after
        // the camera and the engine are released.
        mHandler.removeMessages(200);
        mHandler.removeMessages(206);
        mHandler.removeMessages(202);
        finishAll();
    }
}
