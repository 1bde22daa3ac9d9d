/*
 * Robolectric tests that the application starts as the App class and that its object store and
 * manifest are set up. The first test puts an AppEntity and reads it back by the id that put
 * returned, comparing the whole entity. The second asks the package manager which service,
 * broadcast receiver and content provider answer the push actions and the file-provider authority,
 * and expects the app's own classes.
 */
package com.norvavan.zsxy

import android.content.Intent

import com.norvavan.zsxy.bugly.BuglyFileProvider
import com.norvavan.zsxy.entity.AppEntity
import com.norvavan.zsxy.jpush.AppJCommonService
import com.norvavan.zsxy.jpush.AppJPushMessageReceiver
import com.norvavan.zsxy.util.ObjectBoxUtils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appStartsAndItsStoreKeepsAnAppEntity() {
        assertTrue(app is App)
        val box = ObjectBoxUtils.boxStore.boxFor(AppEntity::class.java)
        // Id 0 marks a new object, so the store assigns one. The expected entity is rebuilt with
        // that assigned id so equality covers every field.
        val id = box.put(AppEntity(0, "1.2.8", null, 2, "2.0.0", "http://web.service.example/web.zip"))
        assertEquals(AppEntity(id, "1.2.8", null, 2, "2.0.0", "http://web.service.example/web.zip"), box.get(id))
    }

    @Test
    fun pushAndCrashReportComponentsAreDeclared() {
        val pm = app.packageManager
        val services = pm.queryIntentServices(Intent("cn.jiguang.user.service.action").setPackage(app.packageName), 0)
        // single() fails the test when no component or more than one matches, so each declaration
        // must be unique.
        assertEquals(AppJCommonService::class.java.name, services.single().serviceInfo.name)
        val receivers = pm.queryBroadcastReceivers(Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.packageName), 0)
        assertEquals(AppJPushMessageReceiver::class.java.name, receivers.single().activityInfo.name)
        assertEquals(BuglyFileProvider::class.java.name, pm.resolveContentProvider("com.norvavan.zsxy.fileProvider", 0)!!.name)
    }
}
