package com.norvavan.zsxy.util

import android.content.Context
import android.widget.Toast

object ToastUtils {

    var toast: Toast? = null

    /**
     * 展示吐丝
     */
    fun show(context: Context, message: String) {
        // One Toast is reused so a new message replaces the shown one; it holds the application context.
        if (toast == null) {
            toast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_LONG)
        }
        toast!!.setText(message)
        toast!!.show()
    }

}
