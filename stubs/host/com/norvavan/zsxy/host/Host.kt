package com.norvavan.zsxy.host

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper

import com.liulishuo.filedownloader.services.FileDownloadService

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * The host's part of running the app in Robolectric, where a device would do it: shared by the
 * start (AppHost) and the tests.
 */
object Host {

    /**
     * A device says it is Dalvik, and Retrofit then answers on the main thread; FileDownloader's
     * download service gets bound as a device would bind it.
     */
    fun prepare(app: Application) {
        System.setProperty("java.vm.name", "Dalvik")
        val intent = Intent(app, FileDownloadService.SeparateProcessService::class.java)
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
    }

    /** Lets background work reach the main looper until value() gives something, or 20 s pass. */
    fun <T> idleUntil(value: () -> T?): T? {
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            value()?.let { return it }
            Thread.sleep(5)
        }
        return null
    }

    /** Creates and shows the activity an intent names, as Android would on startActivity. */
    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
