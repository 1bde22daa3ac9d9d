/*
 * Adds permission-gated entry points to MainActivity. Each *WithPermissionCheck call runs its
 * action at once when every listed permission is held, and otherwise asks for the whole set under
 * its own request code. The activity must pass the result into onRequestPermissionsResult here,
 * which looks up the code, runs the action when everything was granted, and falls back to onDenied
 * otherwise. Actions that take an argument store a GrantableRequest in a file-level slot, so the
 * argument is still available when the result arrives.
 */
@file:JvmName("MainActivityPermissionsDispatcher")

package com.norvavan.zsxy.view.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import com.norvavan.zsxy.enums.ScanType
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

/**
 * Request codes 0 to 5 must stay distinct, because onRequestPermissionsResult routes on them.
 */
private val PERMISSION_STARTLOCATION = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)

private const val REQUEST_STARTLOCATION = 4

fun MainActivity.startLocationWithPermissionCheck() {
  // hasSelfPermissions succeeds only if all three are granted. If even one is missing, all three
  // are requested again.
  if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTLOCATION)) {
    this.startLocation()
  } else {
    ActivityCompat.requestPermissions(this, PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION)
  }
}

private val PERMISSION_TAKECAMERA = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

private const val REQUEST_TAKECAMERA = 5

fun MainActivity.takeCameraWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_TAKECAMERA)) {
    this.takeCamera()
  } else {
    ActivityCompat.requestPermissions(this, PERMISSION_TAKECAMERA, REQUEST_TAKECAMERA)
  }
}

internal val PERMISSION_OPENIDCARDSCAN = arrayOf(Manifest.permission.CAMERA)

internal const val REQUEST_OPENIDCARDSCAN = 2

/**
 * The slot is shared by every MainActivity instance. A second call before the result arrives
 * overwrites it, so only the latest scanType is used.
 */
private var PENDING_OPENIDCARDSCAN: GrantableRequest? = null

fun MainActivity.openIdCardScanWithPermissionCheck(scanType: ScanType) {
  if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENIDCARDSCAN)) {
    this.openIdCardScan(scanType)
  } else {
    // The pending request is stored before the system dialog opens, so the scanType is still
    // available when onRequestPermissionsResult runs.
    PENDING_OPENIDCARDSCAN = MainActivityOpenIdCardScanPermissionRequest(this, scanType)
    ActivityCompat.requestPermissions(this, PERMISSION_OPENIDCARDSCAN, REQUEST_OPENIDCARDSCAN)
  }
}

private val PERMISSION_OPENBANKCARDSCAN = arrayOf(Manifest.permission.CAMERA)

private const val REQUEST_OPENBANKCARDSCAN = 1

/**
 * This action takes no argument, so no pending object is kept, and the result handler calls
 * openBankCardScan directly.
 */
fun MainActivity.openBankCardScanWithPermissionCheck() {
  if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENBANKCARDSCAN)) {
    this.openBankCardScan()
  } else {
    ActivityCompat.requestPermissions(this, PERMISSION_OPENBANKCARDSCAN, REQUEST_OPENBANKCARDSCAN)
  }
}

internal val PERMISSION_OPENMEGLIVE = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

internal const val REQUEST_OPENMEGLIVE = 3

private var PENDING_OPENMEGLIVE: GrantableRequest? = null

fun MainActivity.openMegLiveWithPermissionCheck(token: String) {
  if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENMEGLIVE)) {
    this.openMegLive(token)
  } else {
    // Stored before the request so the result handler can hand the token to openMegLive.
    PENDING_OPENMEGLIVE = MainActivityOpenMegLivePermissionRequest(this, token)
    ActivityCompat.requestPermissions(this, PERMISSION_OPENMEGLIVE, REQUEST_OPENMEGLIVE)
  }
}

internal val PERMISSION_CALLPHONE = arrayOf(Manifest.permission.CALL_PHONE)

internal const val REQUEST_CALLPHONE = 0

private var PENDING_CALLPHONE: GrantableRequest? = null

fun MainActivity.callPhoneWithPermissionCheck(phone: String) {
  if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CALLPHONE)) {
    this.callPhone(phone)
  } else {
    // Stored before the request so the phone number is still available to dial once permission is
    // granted.
    PENDING_CALLPHONE = MainActivityCallPhonePermissionRequest(this, phone)
    ActivityCompat.requestPermissions(this, PERMISSION_CALLPHONE, REQUEST_CALLPHONE)
  }
}

/**
 * A denied request is told to the user: onPermissionDenied where Android would show a rationale,
 * onNeverAskAgain where it would not.
 */
private fun MainActivity.onDenied(permissions: Array<String>) {
  if (PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) {
    this.onPermissionDenied()
  } else {
    this.onNeverAskAgain()
  }
}

/**
 * Every entry in grantResults must be granted for the action to run. A single denial sends the
 * whole request to onDenied.
 */
fun MainActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
  when (requestCode) {
    REQUEST_STARTLOCATION -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
          this.startLocation()
      } else this.onDenied(PERMISSION_STARTLOCATION)
    }
    REQUEST_TAKECAMERA -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
          this.takeCamera()
      } else this.onDenied(PERMISSION_TAKECAMERA)
    }
    REQUEST_OPENIDCARDSCAN -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
          // If the slot is empty, for example because the process was recreated while the dialog
          // was open, the ?. call makes a grant do nothing.
          PENDING_OPENIDCARDSCAN?.grant()
      } else this.onDenied(PERMISSION_OPENIDCARDSCAN)
      // The slot is cleared whether the request was granted or denied, so an old request cannot
      // run on a later result.
      PENDING_OPENIDCARDSCAN = null
    }
    REQUEST_OPENBANKCARDSCAN -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
          this.openBankCardScan()
      } else this.onDenied(PERMISSION_OPENBANKCARDSCAN)
    }
    REQUEST_OPENMEGLIVE -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
          PENDING_OPENMEGLIVE?.grant()
      } else this.onDenied(PERMISSION_OPENMEGLIVE)
      PENDING_OPENMEGLIVE = null
    }
    REQUEST_CALLPHONE -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
          PENDING_CALLPHONE?.grant()
      } else this.onDenied(PERMISSION_CALLPHONE)
      // Cleared on both outcomes, which also releases the stored phone number.
      PENDING_CALLPHONE = null
    }
    else -> {
      // ignored
    }
  }
}
