/*
 * Wraps the android Log calls so that each one prints only when isDebug is true; the tag falls
 * back to defaultTag when omitted.
 */
package com.norvavan.zsxy.util

import android.util.Log

/**
 * @Description: 打印工具类
 */
object LogUtils {

    private val defaultTag = "logUtils";

    /**
     * Private and only read in this object, so all four methods print nothing while it stays
     * false.
     */
    private var isDebug = false;

    fun info(tag: String = defaultTag,  message: String) {
        if(isDebug) {
            Log.i(tag, message)
        }
    }

    fun warn(tag: String = defaultTag,  message: String) {
        if(isDebug) {
            Log.w(tag, message)
        }
    }

    fun error(tag: String = defaultTag,  message: String, exception: Exception) {
        if (isDebug) {
            Log.e(tag, message, exception)
        }
    }

    fun error(tag: String = defaultTag,  message: String) {
        if(isDebug) {
            Log.e(tag, message)
        }
    }

}
