/*
 * Robolectric test that launches the ID card capture screen with the back side chosen in
 * Configuration, checks the prompt it shows, taps capture and checks that JPEG bytes come back as
 * the activity's result.
 */
package com.norvavan.zsxy.view.activity.faceid

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView

import com.norvavan.zsxy.R
import com.norvavan.zsxy.enums.ScanType
import com.norvavan.zsxy.util.Configuration

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IDCardDetectActivityTest {

    @Test
    fun asksForTheChosenSideAndReturnsTheCapturedJpeg() {
        val app = RuntimeEnvironment.getApplication()
        // The side is stored before setup(), which runs create, start and resume, so the screen
        // has it as it starts and the prompt can be checked right after.
        Configuration.setCardType(app, ScanType.BACK.type)
        val activity = Robolectric.buildActivity(IDCardDetectActivity::class.java, Intent(app, IDCardDetectActivity::class.java)).setup().get()
        assertEquals("请拍摄身份证反面", activity.findViewById<TextView>(R.id.idcard_side).text)

        activity.findViewById<View>(R.id.idcard_capture).performClick()
        // Work posted to Robolectric's main looper runs only when the looper is idled, so the
        // result is not set until this runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val jpeg = shadowOf(activity).resultIntent.getByteArrayExtra("idcardimg_bitmap")!!
        // Every JPEG begins with the start-of-image marker 0xFF 0xD8, so these two bytes show the
        // extra holds JPEG data.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), jpeg.take(2))
    }
}
