/*
 * Robolectric tests of the bank card camera screen. They check that the preview fits the display
 * with its finder rectangle inside, that the flash button toggles its icon, that cancel finishes
 * with code 998, and that once the camera surface is up, closing the screen leaves no repeating
 * focus task queued.
 */
package com.norvavan.zsxy.view.activity.scan

import android.content.Intent
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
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
import org.robolectric.shadows.ShadowSurfaceView

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BankCameraActivityTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, already
     * through create, start and resume.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildActivity(BankCameraActivity::class.java, Intent(app, BankCameraActivity::class.java)).setup()
    private val activity = controller.get()

    /**
     * The icon state is read back as the drawable resource the flash button's background was made
     * from.
     */
    private fun flashIcon() = shadowOf(activity.findViewById<View>(R.id.bt_flash).background).createdFromResId

    @Test
    fun previewFitsTheScreenUnderItsFinderAndTheFlashToggles() {
        val preview = activity.findViewById<View>(R.id.camera_sv).layoutParams
        val display = (activity.getSystemService(WindowManager::class.java)).defaultDisplay
        // Both sides must be at least 1 and no larger than the display, so a zero-sized or
        // oversized preview fails.
        assertTrue(preview.width in 1..display.width && preview.height in 1..display.height)
        val finder = activity.findViewById<BankViewfinderView>(R.id.camera_finderView).finder
        // The finder must lie inside the preview's own area from 0,0 to width,height and enclose
        // at least one pixel.
        assertTrue(Rect(0, 0, preview.width, preview.height).contains(finder) && !finder.isEmpty)

        // Two clicks go to the off icon and back to the on icon, which shows the button toggles
        // and does not just switch once.
        activity.findViewById<View>(R.id.bt_flash).performClick()
        assertEquals(R.mipmap.flash_off_s, flashIcon())
        activity.findViewById<View>(R.id.bt_flash).performClick()
        assertEquals(R.mipmap.flash_on_s, flashIcon())
    }

    @Test
    fun cancelFinishesWith998() {
        // 998 is the result code cancel sets; it is none of Activity's RESULT_ constants.
        activity.findViewById<View>(R.id.bt_cancel).performClick()
        assertEquals(998, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun focusingStopsWhenTheScreenCloses() {
        // surfaceChanged is called by hand, with a holder whose Surface wraps a SurfaceTexture, as
        // the system would report a 640 by 480 surface, so that preview and focusing begin.
        activity.surfaceChanged(object : ShadowSurfaceView.FakeSurfaceHolder() { override fun getSurface() = Surface(SurfaceTexture(0)) }, 0, 640, 480)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // focus, then focus again every 2 s
        activity.findViewById<View>(R.id.bt_cancel).performClick()
        // Cancel only finishes; destroy runs the teardown, and the idle after it drains what was
        // already queued, so a focus task that keeps re-posting itself would still show a pending
        // time.
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime) // nothing left to run
    }
}
