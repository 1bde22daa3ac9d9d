/*
 * Robolectric tests of MainActivity as the page in its web view sees it. Each feature is invoked
 * through the bridge object registered as "_dsbridge", and the answer is read from the JavaScript
 * the activity evaluates in reply. start builds the activity with the url extra before each test,
 * call and answer make one bridge round trip, and answerPermissionRequest plays the system
 * permission dialog. Most tests grant permissions first. The last test grants none, so each
 * feature's request path runs instead.
 */
package com.norvavan.zsxy.view.activity

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView

import com.norvavan.zsxy.R
import com.norvavan.zsxy.enums.ScanType
import com.norvavan.zsxy.host.Host
import com.norvavan.zsxy.util.Configuration
import com.norvavan.zsxy.util.ToastUtils
import com.norvavan.zsxy.view.activity.scan.BankCameraActivity

import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

import wendu.dsbridge.DWebView

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val url = "file:///${app.filesDir}/www/index.html"
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    /**
     * The bridge view wraps a plain WebView, and the shadow of that inner view records loads,
     * interfaces, history and evaluated scripts.
     */
    private fun web(activity: Activity) = activity.findViewById<DWebView>(R.id.contentWebView).view as WebView

    /** MainActivity as LaunchActivity starts it. */
    @Before
    fun start() {
        ToastUtils.toast = null
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("url", url)).setup()
        activity = controller.get()
    }

    /** A bridge call as the page makes it; the answer is what the page's callback gets. */
    private fun call(method: String, data: String = "{}"): JSONObject? {
        val bridge = shadowOf(web(activity)).getJavascriptInterface("_dsbridge")
        // The argument mimics the page's JSON: the call's data plus a callback stub named "cb", so
        // the activity answers by evaluating cb(...).
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).invoke(bridge, method, """{"data": $data, "_dscbstub": "cb"}""")
        return answer()
    }

    private fun answer(): JSONObject? {
        // Idles the main looper first, so answers posted to it have already run.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(web(activity)).lastEvaluatedJavascript?.let {
            // The script has the form cb("..."), with a JSON string literal as its argument.
            // JSONTokener reads that literal into a String, which is then parsed as the answer
            // object. When no script has been evaluated, the result is null.
            JSONObject(JSONTokener(it.removePrefix("cb(").removeSuffix(")")).nextValue() as String)
        }
    }

    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun mainScreenLoadsTheBundleAndKeepsTheWebViewState() {
        assertEquals(url, shadowOf(web(activity)).lastLoadedUrl)
        assertNotNull(shadowOf(web(activity)).getJavascriptInterface("_dsbridge"))
        // the bundle's own files only: no reading other files, no plain-HTTP content in a secure page
        assertFalse(web(activity).settings.allowUniversalAccessFromFileURLs || web(activity).settings.allowFileAccessFromFileURLs)
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(activity).settings.mixedContentMode)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.imv).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.contentWebView).visibility)
        // Pausing and resuming the activity must be passed on to the web view.
        controller.pause()
        assertTrue(shadowOf(web(activity)).wasOnPauseCalled())
        controller.resume()
        assertTrue(shadowOf(web(activity)).wasOnResumeCalled())
        // The shadow loads no pages, so the history entry a real load would add is pushed by hand;
        // without it there would be no web state to save.
        shadowOf(web(activity)).pushEntryToHistory(url) // as the page's load would
        val state = Bundle()
        controller.saveInstanceState(state)
        // A new activity built from the saved bundle must show the same URL, which proves the web
        // view state survived saving.
        val restored = Robolectric.buildActivity(MainActivity::class.java, activity.intent).setup(state).get()
        assertEquals(url, web(restored).url)
    }

    @Test
    fun backGoesBackInTheWebHistoryThenLeaves() {
        shadowOf(web(activity)).pushEntryToHistory(url)
        shadowOf(web(activity)).pushEntryToHistory("file:///other.html")
        // With two history entries, the first back press goes back in the page and keeps the
        // activity. The second, with no earlier entry left, finishes it.
        activity.onBackPressed()
        assertEquals(1, shadowOf(web(activity)).goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun getAppAnswersKeyAndSecret() {
        val answer = call("getApp")!!
        assertEquals("YOUR_APP_KEY", answer.getString("appKey"))
        assertEquals("YOUR_APP_SECRET", answer.getString("appSecret"))
    }

    @Test
    fun idCardScanIsRefusedWithoutLicenceAndItsResultsReachThePage() {
        grant(Manifest.permission.CAMERA)
        call("scanIDCardFrontAction")
        assertEquals(ScanType.FRONT.type, Configuration.getCardType(activity))
        // Waits until the activity's dialog exists and is no longer showing, then checks that no
        // capture screen was started.
        assertTrue(Host.idleUntil { activity.dialog?.takeIf { !it.isShowing } } != null)
        assertNull(shadowOf(activity).nextStartedActivity)

        val jpeg = byteArrayOf(1, 2, 3)
        // The result is fed in as the capture screen would return it: the JPEG under
        // "idcardimg_bitmap" and the front side's request code. The page's callback must then get
        // the front-side fields.
        shadowOf(activity).callOnActivityResult(ScanType.FRONT.code, Activity.RESULT_OK, Intent().putExtra("idcardimg_bitmap", jpeg))
        val front = answer()!!
        assertEquals("0000", front.getString("errCode"))
        // Keys are sorted before comparing, because JSONObject keeps no order.
        assertEquals(listOf("address", "birt", "errCode", "folk", "image", "name", "number", "sex"), front.keys().asSequence().sorted().toList())

        call("scanIDCardBackAction")
        assertEquals(ScanType.BACK.type, Configuration.getCardType(activity))
        shadowOf(activity).callOnActivityResult(ScanType.BACK.code, Activity.RESULT_OK, Intent().putExtra("idcardimg_bitmap", jpeg))
        // The back side answers a smaller set of fields than the front.
        assertEquals(listOf("errCode", "image", "issue", "valid"), answer()!!.keys().asSequence().sorted().toList())
    }

    @Test
    fun livenessAnswersWithTheTokenAndAnEmptyTokenIsToldOff() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // An empty token is refused with a toast. A non-empty one is echoed back with errCode
        // 0000.
        call("identifyUserLiveness", """{"token": ""}""")
        assertEquals("token未传递", toast())
        val answer = call("identifyUserLiveness", """{"token": "t-1"}""")!!
        assertEquals("0000", answer.getString("errCode"))
        assertEquals("t-1", answer.getString("token"))
    }

    @Test
    fun getLocationAnswersAGpsFix() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The GPS provider is enabled so the location client has a provider to listen to.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        call("getLocation")
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.23; longitude = 121.47; altitude = 12.0; speed = 1f; bearing = 90f; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
            extras = Bundle().apply { putInt("satellites", 8) }
        }
        // The fix is sent again on every idle pass until an answer appears, because the client may
        // not yet be listening when the first one arrives.
        val answer = Host.idleUntil { shadowOf(locationManager).simulateLocation(fix); answer() }!!
        // AMap answers in its own datum, a few hundred metres off the GPS fix
        assertEquals(31.23, answer.getDouble("latitude"), 0.01)
        assertEquals(121.47, answer.getDouble("longitude"), 0.01)
    }

    @Test
    fun aFailedFixShowsItsToast() {
        val failed = com.amap.api.location.AMapLocation("").apply { errorCode = 12; errorInfo = "缺少定位权限" }
        // A handler that ignores its answer is set first, as a pending getLocation call would have
        // one.
        activity.locationFunction = wendu.dsbridge.CompletionHandler { }
        activity.onLocationChanged(failed)
        // startsWith leaves room for text after the code and reason.
        assertTrue(toast().startsWith("定位失败[12]：缺少定位权限"))
    }

    @Test
    fun doCallPhoneDialsTheNumberAndAnEmptyOneIsToldOff() {
        grant(Manifest.permission.CALL_PHONE)
        // An empty number only shows a toast. A real one opens the dialer with a tel: URI, so no
        // call is placed.
        call("doCallPhone", """{"phone": ""}""")
        assertEquals("手机号不能为空", toast())
        call("doCallPhone", """{"phone": "10086"}""")
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:10086"), dial.data)
    }

    @Test
    fun shareMessageOpensTheShareChooser() {
        call("shareMessage", """{"thumbURL": "http://img.example/t.png", "title": "标题", "desc": "内容", "webpageUrl": "http://h5.example/p"}""")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, and the text joins the description and page URL with
        // a newline.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("标题", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("内容\nhttp://h5.example/p", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun bankCardScanAnswersThePictureAndCardFields() {
        grant(Manifest.permission.CAMERA)
        call("scanBankCardAction")
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BankCameraActivity::class.java.name, scan.intent.component!!.className)
        // Host.start runs the very intent MainActivity asked for, so the capture screen receives
        // whatever extras the bridge call added.
        val camera = Host.start(scan.intent)
        // Pressing capture and idling lets the screen set its result. That result is then handed
        // back to MainActivity under the original request, as if the screen had returned.
        camera.findViewById<View>(R.id.camera_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).receiveResult(scan.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        val answer = answer()!!
        assertTrue(answer.getString("image").isNotEmpty())
        assertEquals(listOf("bankCardName", "bankCardNo", "bankCardType", "bankName", "errCode", "image"), answer.keys().asSequence().sorted().toList())
    }

    @Test
    fun openMiniProgramReachesWeChatsApi() {
        call("openMiniProgram", """{"username": "gh_1", "path": "pages/index", "appId": "wx123"}""")
        // Robolectric shows the API made for the appId, and its refusal to send: WeChat, with its
        // signature, is not installed here (username and path stay inside the refused request).
        val logs = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").map { it.msg }
        assertTrue(logs.any { it.contains("wx123") })
        assertTrue(logs.any { it.contains("signature check failed") })
    }

    @Test
    fun openQQOpensTheChatOnlyWhenQQIsInstalled() {
        call("openQQ", """{"qqNo": "10001"}""")
        // Before the package is installed the chat is refused with a toast. Afterwards the number
        // is placed as uin in the chat URI.
        assertEquals("QQ未安装", toast())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        call("openQQ", """{"qqNo": "10001"}""")
        assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun openWechatCopiesTheNumberAndStartsWeChat() {
        call("openWechat", """{"wechatNo": "wx_no_1"}""")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The number reaches the clipboard, while the started component is the other app's
        // launcher screen, which receives no number.
        assertEquals("wx_no_1", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun fileChooserHandsThePageThePhotoOrNothing() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val chosen = mutableListOf<Array<Uri>?>()
        // The chooser flow runs twice. A taken photo must come back as the single URI that was
        // given to the camera as its output, and a cancel must answer the page with null.
        for (result in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            shadowOf(web(activity)).webChromeClient!!.onShowFileChooser(web(activity), ValueCallback { chosen.add(it) }, null)
            val camera = shadowOf(activity).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
            val photo = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            assertEquals("localFileProvider", photo.authority)
            shadowOf(activity).receiveResult(camera.intent, result, null)
            if (result == Activity.RESULT_OK) assertEquals(photo, chosen.last()!!.single())
        }
        // Only the cancelled pass leaves null as the last entry, so this shows the callback was
        // still answered on cancel.
        assertNull(chosen.last())
    }

    /** Answers the permission request that the activity made, as Android's dialog would. */
    private fun answerPermissionRequest(grant: Boolean): Int {
        // Robolectric records a permission request as an activity started for result, with the
        // requested names in an extra.
        val request = shadowOf(activity).nextStartedActivityForResult
        val names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Granting in the shadow before delivering the result means later permission checks also
        // see the permissions as granted.
        if (grant) grant(*names)
        // One result per requested name, all granted or all denied.
        val results = IntArray(names.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
        // The request code tells which feature asked, so tests can check that each feature uses
        // its own code.
        return request.requestCode
    }

    @Test
    fun grantedRequestsRunWithTheirArgumentAndDeniedOnesAreTold() {
        // Starts as an empty array, so the null check below proves the callback ran.
        var chosen: Array<Uri>? = arrayOf()
        shadowOf(web(activity)).webChromeClient!!.onShowFileChooser(web(activity), ValueCallback { chosen = it }, null)
        // No permissions are granted in this test, so the chooser asks first, with request code 5.
        assertEquals(5, answerPermissionRequest(false))
        assertNull(chosen) // the page's file input is answered

        call("doCallPhone", """{"phone": "10086"}""")
        // A granted request resumes the original call with its own argument, so the dial URI still
        // carries 10086.
        assertEquals(0, answerPermissionRequest(true))
        assertEquals(Uri.parse("tel:10086"), shadowOf(activity).nextStartedActivity.data)
        call("scanIDCardBackAction")
        assertEquals(2, answerPermissionRequest(true))
        assertEquals(ScanType.BACK.type, Configuration.getCardType(activity))
        call("identifyUserLiveness", """{"token": "t-2"}""")
        assertEquals(3, answerPermissionRequest(true))
        assertEquals("t-2", answer()!!.getString("token"))

        call("getLocation")
        // After a denial the toast depends on whether the system would show a rationale. Without
        // one the user is sent to system settings; with one the toast only says the permission is
        // needed.
        assertEquals(4, answerPermissionRequest(false))
        assertEquals("请前往系统设置开启权限", toast())
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        call("getLocation")
        assertEquals(4, answerPermissionRequest(false))
        assertEquals("需要权限才能继续", toast())
    }
}
