/*
 * Starts liveness detection in two stages: preDetect runs with the token, "zh" and the API host,
 * and its PreCallback starts detection with the caller's DetectCallback. Both stages use one
 * shared manager instance.
 */
package com.norvavan.zsxy.util

import android.content.Context

import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager

object MegLiveUtils {

    private val megLiveManager = MegLiveManager.getInstance()

    /**
     * 开始活体检测
     */
    fun startMegLive(context: Context, token: String, detectCallback: DetectCallback) {
        megLiveManager.setManifestPack(context, "com.norvavan.zsxy")
        megLiveManager.preDetect(context, token, "zh", "https://api.megvii.com", defPreCallBack(context, detectCallback))
    }

    private fun defPreCallBack(context: Context, detectCallback: DetectCallback) : PreCallback {
        return object : PreCallback {
            override fun onPreStart() {

            }

            override fun onPreFinish(token: String, errorCode: Int, errorMessage: String) {
                // Only code 1000 leads on to startDetect; any other code ends with a toast, and
                // detectCallback is never called.
                if (errorCode == 1000) {
                    megLiveManager.startDetect(detectCallback)
                    megLiveManager.setVerticalDetectionType(0)
                } else {
                    ToastUtils.show(context, "活体检测启动失败：" + errorMessage)
                }
            }
        }
    }

}
