/*
 * Keeps a CALL_PHONE request pending for MainActivity. proceed asks the system for the permission,
 * and grant dials the saved number. The activity is held only weakly, so each method does nothing
 * once the activity has been collected.
 */
package com.norvavan.zsxy.view.activity

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class MainActivityCallPhonePermissionRequest(
    target: MainActivity,
    // 如果方法有参数，则需要将参数提取出来
    private val phone: String
) : GrantableRequest {

  private val weakTarget: WeakReference<MainActivity> = WeakReference(target)

  override fun proceed() {
    val target = this.weakTarget.get() ?: return
    ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE)

  }

  override fun cancel() {
  }

  override fun grant() {
    val target = this.weakTarget.get() ?: return
    target.callPhone(phone)
  }
}
