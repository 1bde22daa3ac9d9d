package com.norvavan.zsxy.host

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper

import com.liulishuo.filedownloader.FileDownloadServiceProxy
import com.liulishuo.filedownloader.MessageSnapshotGate
import com.liulishuo.filedownloader.download.CustomComponentHolder
import com.liulishuo.filedownloader.message.MessageSnapshotFlow
import com.liulishuo.filedownloader.services.FileDownloadService
import com.liulishuo.filedownloader.util.FileDownloadHelper

import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * The host's part of running the app in Robolectric, where a device would do it: shared by the
 * start (AppHost) and the tests.
 */
object Host {

    private var lastApp: Application? = null

    /**
     * A device says it is Dalvik, and Retrofit then answers on the main thread. FileDownloader's
     * download service runs in its own process on a device: here it is created beside the app,
     * which keeps its own context and message receiver, and bound as a device would bind it; a new application (a new
     * process on a device) no longer talks to the service and database of the one before.
     */
    fun prepare(app: Application) {
        System.setProperty("java.vm.name", "Dalvik")
        lastApp?.let { FileDownloadServiceProxy.getImpl().unbindByContext(it) }
        lastApp = app
        CustomComponentHolder.getImpl().setInitCustomMaker(null)
        val intent = Intent(app, FileDownloadService.SeparateProcessService::class.java)
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java, intent).create().get()
        FileDownloadHelper.holdContext(app)
        MessageSnapshotFlow.getImpl().setReceiver(MessageSnapshotGate())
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
