/*
 * Application subclass that installs MultiDex in attachBaseContext, which runs before onCreate,
 * then in onCreate installs a VM policy and initializes ObjectBoxUtils and the MobSDK, JPush,
 * FileDownloader and Bugly libraries in sequence.
 */
package com.norvavan.zsxy

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.StrictMode

import androidx.multidex.MultiDex

import cn.jpush.android.api.JPushInterface

import com.liulishuo.filedownloader.FileDownloader
import com.mob.MobSDK
import com.norvavan.zsxy.util.ObjectBoxUtils
import com.tencent.bugly.Bugly

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // The policy is built with no detections and is installed only on API 24 and above; older
        // devices keep whatever policy they had.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        ObjectBoxUtils.init(this)
        MobSDK.init(this)
        JPushInterface.init(applicationContext)
        FileDownloader.setupOnApplicationOnCreate(this)
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
