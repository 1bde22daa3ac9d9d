package com.yunmai.android.engine;

import android.content.Context;

/**
 * Stand-in for Yunmai's ID card recognition engine (no registry serves it): it recognises nothing,
 * so every field of its result is empty.
 */
public class OcrEngine {

    public IDCard recognize(Context context, byte[] image, String headImagePath) {
        return new IDCard();
    }
}
