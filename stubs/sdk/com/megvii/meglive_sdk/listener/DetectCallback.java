package com.megvii.meglive_sdk.listener;

/**
 * Part of the liveness stand-in (see MegLiveManager): told the outcome of a detection.
 */
public interface DetectCallback {

    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
