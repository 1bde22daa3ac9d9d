/*
 * Base activity whose onCreate sets the layout from initContentView before calling initView, so
 * subclasses supply both and can look up views in initView. It adds class-based navigation
 * helpers, forces font scale 1 on resource lookups, and leaves empty progress hooks for subclasses
 * to override.
 */
package com.norvavan.zsxy.base

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

abstract class BaseAcitivity : AppCompatActivity() {

    abstract fun initContentView(): Int
    abstract fun initView(savedInstanceState: Bundle?)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initContentView())
        initView(savedInstanceState)
    }

    fun <T : Activity> startActivity(clazz: Class<T>) {
        startActivity(Intent(this@BaseAcitivity, clazz))
    }

    fun <T : Activity> startActivityAndFinish(clazz: Class<T>) {
        startActivity(clazz)
        finish()
    }

    // Pin the font scale so system font size settings don't affect layouts
    override fun getResources(): Resources {
        val resources = super.getResources()
        // The configuration is changed only when the scale differs; for example, a system scale of
        // 1.3 is reset to 1 and the display metrics are reapplied.
        if (resources != null && resources.configuration.fontScale != 1.0f) {
            val configuration = resources.configuration
            configuration.fontScale = 1f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    open fun showProgress(message: String){}
    open fun dismissProgress(){}
}
