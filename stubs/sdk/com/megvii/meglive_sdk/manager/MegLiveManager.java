package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

/**
 * Stand-in for Megvii's liveness SDK, its camera screen and verification service (no registry
 * serves it). preDetect accepts a non-empty token (code 1000); startDetect answers for that token
 * with code 1000 and an empty data package, as no face is captured here.
 */
public class MegLiveManager {

    public static final int SUCCESS = 1000;
    public static final int ILLEGAL_PARAMETER = 1001;

    private static final MegLiveManager INSTANCE = new MegLiveManager();

    private String token;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void setManifestPack(Context context, String packageName) {
    }

    public void preDetect(Context context, String token, String language, String host, PreCallback callback) {
        callback.onPreStart();
        if (TextUtils.isEmpty(token)) {
            this.token = null;
            callback.onPreFinish(token, ILLEGAL_PARAMETER, "ILLEGAL_PARAMETER: token");
        } else {
            this.token = token;
            callback.onPreFinish(token, SUCCESS, "");
        }
    }

    public void startDetect(DetectCallback callback) {
        callback.onDetectFinish(token, SUCCESS, "", "");
    }

    public void setVerticalDetectionType(int type) {
    }
}
