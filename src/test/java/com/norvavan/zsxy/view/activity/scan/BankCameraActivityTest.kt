package com.norvavan.zsxy.view.activity.scan

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.WindowManager

import com.norvavan.zsxy.R
import com.norvavan.zsxy.view.widget.BankViewfinderView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BankCameraActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(BankCameraActivity::class.java, Intent(app, BankCameraActivity::class.java)).setup().get()

    private fun flashIcon() = shadowOf(activity.findViewById<View>(R.id.bt_flash).background).createdFromResId

    @Test
    fun previewFitsTheScreenUnderItsFinderAndTheFlashToggles() {
        val preview = activity.findViewById<View>(R.id.camera_sv).layoutParams
        val display = (activity.getSystemService(WindowManager::class.java)).defaultDisplay
        assertTrue(preview.width in 1..display.width && preview.height in 1..display.height)
        val finder = activity.findViewById<BankViewfinderView>(R.id.camera_finderView).finder
        assertTrue(Rect(0, 0, preview.width, preview.height).contains(finder) && !finder.isEmpty)

        activity.findViewById<View>(R.id.bt_flash).performClick()
        assertEquals(R.mipmap.flash_off_s, flashIcon())
        activity.findViewById<View>(R.id.bt_flash).performClick()
        assertEquals(R.mipmap.flash_on_s, flashIcon())
    }

    @Test
    fun cancelFinishesWith998() {
        activity.findViewById<View>(R.id.bt_cancel).performClick()
        assertEquals(998, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
