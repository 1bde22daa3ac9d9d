/*
 * Keeps a camera request for the ID-card scan pending, together with the scanType it was called
 * with. proceed asks the system for the permission, and grant starts the scan with that type. The
 * activity is held weakly, so both methods do nothing once it is gone.
 */
package com.norvavan.zsxy.view.activity

import androidx.core.app.ActivityCompat
import com.norvavan.zsxy.enums.ScanType
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class MainActivityOpenIdCardScanPermissionRequest(
        target: MainActivity,
        // 如果方法有参数，则需要将参数提取出来
        private val scanType: ScanType
) : GrantableRequest {

    private val weakTarget: WeakReference<MainActivity> = WeakReference(target)

    override fun proceed() {
        val target = this.weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_OPENIDCARDSCAN, REQUEST_OPENIDCARDSCAN)

    }

    override fun cancel() {
    }

    override fun grant() {
        val target = this.weakTarget.get() ?: return
        target.openIdCardScan(scanType)
    }
}
