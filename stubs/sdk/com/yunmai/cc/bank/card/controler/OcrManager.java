package com.yunmai.cc.bank.card.controler;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import com.yunmai.cc.bank.card.vo.BankCardInfo;

/**
 * Stand-in for Yunmai's bank card recognition engine (no registry serves it, and the native library
 * of ym.bankcard.ocr.NativeBcOcr can't be had). It recognises nothing: each preview frame is
 * answered with message 208, which asks the user to line the card up, and results are empty.
 */
public class OcrManager {

    private final Handler handler;

    public OcrManager(Handler handler, Context context) {
        this.handler = handler;
    }

    public void recognBC(byte[] yuv, int width, int height, Rect finder, Rect line) {
        handler.sendEmptyMessage(208);
    }

    public BankCardInfo getResult(String imagePath) {
        return new BankCardInfo();
    }

    public void closeEngine() {
    }
}
