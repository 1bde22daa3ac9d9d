/*
 * Robolectric tests of the launch screen against a stub backend that serves an apps JSON file. The
 * screen either downloads and unpacks the web bundle or reuses a stored version, then starts
 * MainActivity with a file URL to the bundle's index page. setUp prepares the host and serves the
 * normal stub before each test, and serve swaps in another file or inline JSON. The helpers wait
 * with Host.idleUntil rather than for a fixed time, because downloading and unpacking finish on
 * their own schedule.
 */
package com.norvavan.zsxy.view.activity

import android.app.AlertDialog
import android.content.Intent

import com.norvavan.zsxy.entity.AppEntity
import com.norvavan.zsxy.host.BackendServer
import com.norvavan.zsxy.host.Host
import com.norvavan.zsxy.util.ObjectBoxUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val box get() = ObjectBoxUtils.boxStore.boxFor(AppEntity::class.java)

    @Before
    fun setUp() {
        Host.prepare(app)
        serve(Paths.get("stubs/backend/apps.json"))
    }

    private fun serve(apps: Path) = BackendServer.start(apps)

    /**
     * Inline JSON is written to a fresh temporary file, so each call serves exactly the given
     * text.
     */
    private fun serve(apps: String) = serve(Files.createTempFile("apps", ".json").also { Files.writeString(it, apps) })

    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    /**
     * The !! fails the test when no activity was started.
     */
    private fun mainIntent(launch: LaunchActivity) = Host.idleUntil { shadowOf(launch).nextStartedActivity }!!

    @Test
    fun firstLaunchDownloadsUnpacksStoresAndOpensMainOnTheBundle() {
        val intent = mainIntent(launch())
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val index = File(intent.getStringExtra("url")!!.removePrefix("file://"))
        assertEquals(File(app.filesDir, "www/index.html").canonicalPath, index.canonicalPath)
        assertTrue(index.readText().contains("web bundle 1.0.0"))
        assertEquals("1.0.0", box.all.single().webVersion)
    }

    @Test
    fun storedWebVersionOpensMainWithoutDownload() {
        box.put(AppEntity(0, "1.2.8", "", 1, "1.0.0", "http://web.service.example/web.zip"))
        val intent = mainIntent(launch())
        assertTrue(intent.getStringExtra("url")!!.endsWith("/www/index.html"))
        // The stored version equals the served 1.0.0, so nothing is unpacked and no www directory
        // appears, even though the URL still points into it.
        assertFalse(File(app.filesDir, "www").exists())
    }

    @Test
    fun eachErrorShowsAnAlertWhoseRetryAsksAgain() {
        serve("{}")
        val launch = launch()
        var alert: AlertDialog? = null
        // Each pair holds the message the current alert must show and the backend to serve before
        // pressing retry. "{}" causes the first alert, the empty webUrl the second and the missing
        // zip the third, and null restores the good stub so the last retry reaches MainActivity.
        for ((apps, message) in listOf(
            """{"YOUR_APP_ID": {"webVersion": "2.0.0", "webUrl": ""}}""" to "响应异常：unknown appSecret: YOUR_APP_ID",
            """{"YOUR_APP_ID": {"webVersion": "2.0.0", "webUrl": "http://web.service.example/missing.zip"}}""" to "缺少配置链接，请联系管理员",
            null to "加载失败，请稍后再试")) {
            val shown = alert
            // The previous alert is excluded by identity, so the wait ends only when retry has
            // produced a new dialog that is showing.
            alert = Host.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== shown && it.isShowing } }!!
            assertEquals(message, shadowOf(alert).message)
            if (apps == null) serve(Paths.get("stubs/backend/apps.json")) else serve(apps)
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        assertEquals(MainActivity::class.java.name, mainIntent(launch).component!!.className)
    }
}
