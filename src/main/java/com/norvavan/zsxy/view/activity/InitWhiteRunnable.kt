/*
 * Hides the R.id.imv image and shows the contentWebView in MainActivity. MainActivity posts this
 * runnable to the web view, so the swap runs on the UI thread.
 */
package com.norvavan.zsxy.view.activity

import android.view.View
import android.widget.ImageView

import com.norvavan.zsxy.R

import wendu.dsbridge.DWebView

internal class InitWhiteRunnable(
        private val activity: MainActivity) : Runnable {
    override fun run() {
        val imageView = activity.findViewById<ImageView>(R.id.imv)
        imageView.visibility = View.GONE
        val webView = activity.findViewById<DWebView>(R.id.contentWebView)
        webView.visibility = View.VISIBLE
    }
}
