/*
 * Runs the launcher activity under Robolectric, waits for it to start another activity or show an
 * alert, and prints what appears; main starts BackendServer first and exits 1 on failure.
 */
package com.norvavan.zsxy.host

import android.app.AlertDialog
import android.content.Intent

import com.norvavan.zsxy.R

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import java.nio.file.Paths

import kotlin.system.exitProcess

import wendu.dsbridge.DWebView

/**
 * The start (README): the backend stand-in on 127.0.0.1, then the app in Robolectric from the
 * launcher activity that the manifest names, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Host.prepare(app)
        val launcher = Host.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        println("${launcher.javaClass.simpleName}: loading the web bundle's version")
        when (val next = Host.idleUntil { shadowOf(launcher).nextStartedActivity ?: ShadowAlertDialog.getLatestAlertDialog() }) {
            is AlertDialog -> println("${launcher.javaClass.simpleName}: alert \"${shadowOf(next).message}\"")
            is Intent -> {
                val main = Host.start(next)
                val web = main.findViewById<DWebView>(R.id.contentWebView).view as android.webkit.WebView
                println("${main.javaClass.simpleName}: web view shows ${shadowOf(web).lastLoadedUrl}")
            }
            else -> println("${launcher.javaClass.simpleName}: no answer")
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            BackendServer.start(Paths.get("stubs/backend/apps.json"))
            val result = JUnitCore.runClasses(AppHost::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
