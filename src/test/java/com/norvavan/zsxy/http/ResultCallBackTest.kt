/*
 * Checks that ResultCallBack hands a success to onSuccess and turns each kind of failure into a
 * toast, by asking the stub backend for an app record three times under different conditions.
 */
package com.norvavan.zsxy.http

import com.norvavan.zsxy.entity.AppEntity
import com.norvavan.zsxy.host.BackendServer
import com.norvavan.zsxy.host.Host

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import java.nio.file.Files
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class ResultCallBackTest {

    private val app = RuntimeEnvironment.getApplication()
    private var data: AppEntity? = null

    /**
     * Clears earlier toasts and the last result first, so a previous round cannot satisfy the
     * wait. It then idles until onSuccess has stored an entity or a toast has appeared, and
     * returns that web version or the toast text.
     */
    private fun askForApp(): String? {
        shadowOf(app).shownToasts.clear()
        data = null
        RetrofitManager.service().getApp("YOUR_APP_ID").enqueue(object : ResultCallBack<AppEntity?>(app) {
            override fun onSuccess(t: AppEntity?) {
                data = t
            }
        })
        return Host.idleUntil { data?.webVersion ?: ShadowToast.getTextOfLatestToast() }
    }

    @Test
    fun codesAndFailuresReachTheirBranch() {
        Host.prepare(app)
        BackendServer.start(Paths.get("stubs/backend/apps.json"))
        assertEquals("1.0.0", askForApp())
        // An empty JSON store makes the backend reject the app id, and the rejection text must
        // reach the toast unchanged.
        BackendServer.start(Files.createTempFile("apps", ".json").also { Files.writeString(it, "{}") })
        assertEquals("unknown appSecret: YOUR_APP_ID", askForApp())
        val port = System.getProperty("http.proxyPort")
        // The proxy port is set to 9 so the request cannot connect and the connection-error branch
        // runs. The old value is put back in finally so later tests keep working requests.
        System.setProperty("http.proxyPort", "9")
        try {
            assertEquals("连接异常，请稍后再试", askForApp())
        } finally {
            System.setProperty("http.proxyPort", port)
        }
    }
}
