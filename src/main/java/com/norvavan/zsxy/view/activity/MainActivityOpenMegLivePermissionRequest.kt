/*
 * Keeps a camera and storage request pending for openMegLive, together with its token. proceed
 * asks the system for the permissions, and grant calls openMegLive with the saved token. The
 * activity is held weakly, so both methods return silently once it is gone.
 */
package com.norvavan.zsxy.view.activity

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class MainActivityOpenMegLivePermissionRequest(
        target: MainActivity,
        // 如果方法有参数，则需要将参数提取出来
        private val token: String
) : GrantableRequest {

    private val weakTarget: WeakReference<MainActivity> = WeakReference(target)

    override fun proceed() {
        val target = this.weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_OPENMEGLIVE, REQUEST_OPENMEGLIVE)

    }

    override fun cancel() {
    }

    override fun grant() {
        val target = this.weakTarget.get() ?: return
        target.openMegLive(token)
    }
}
