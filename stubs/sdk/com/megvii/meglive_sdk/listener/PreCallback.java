package com.megvii.meglive_sdk.listener;

/**
 * Part of the liveness stand-in (see MegLiveManager): told when preparation starts and ends.
 */
public interface PreCallback {

    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
