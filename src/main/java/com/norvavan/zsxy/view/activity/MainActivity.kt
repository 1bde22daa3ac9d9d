/*
 * Hosts a DSBridge web view and exposes native features to the page it loads. Each
 * @JavascriptInterface method parses the page's JSON argument, stores the page's
 * CompletionHandler, and starts an action: a permission-checked camera, ID or bank card scan,
 * liveness check, location fix or dial, or a share or external app. Results come back later
 * through onActivityResult, onDetectFinish or onLocationChanged. Each of these builds a
 * JSONResultUtils object and completes the stored handler. Separate fields hold the pending file
 * chooser, location and general callbacks, and a newer call overwrites an older one of the same
 * kind.
 */
package com.norvavan.zsxy.view.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback

import androidx.core.content.FileProvider

import cn.sharesdk.onekeyshare.OnekeyShare

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.gyf.immersionbar.ImmersionBar
import com.megvii.meglive_sdk.listener.DetectCallback
import com.norvavan.zsxy.R
import com.norvavan.zsxy.base.BaseAcitivity
import com.norvavan.zsxy.enums.ScanType
import com.norvavan.zsxy.util.ApkUtils
import com.norvavan.zsxy.util.FileUtil
import com.norvavan.zsxy.util.IdCardUtils
import com.norvavan.zsxy.util.JSONResultUtils
import com.norvavan.zsxy.util.LogUtils
import com.norvavan.zsxy.util.MegLiveUtils
import com.norvavan.zsxy.util.ToastUtils
import com.norvavan.zsxy.view.activity.scan.BankCameraActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.yunmai.android.engine.OcrEngine
import com.yunmai.cc.bank.card.vo.BankCardInfo

import java.util.UUID

import wendu.dsbridge.DWebView

import org.json.JSONObject

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

import wendu.dsbridge.CompletionHandler

@RuntimePermissions
class MainActivity : BaseAcitivity(), DetectCallback,AMapLocationListener {


    /**
     * Created in initAMapLocation during initView. onDestroy and startLocation both use it, so
     * both require initView to have run first.
     */
    lateinit var mlocationClient: AMapLocationClient

    //声明AMapLocationClientOption对象
    lateinit var mLocationOption: AMapLocationClientOption

    /**
     * Pending file chooser callback from the page. onShowFileChooser sets it, and it is cleared
     * after it receives one value in onActivityResult or in a permission handler.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * onActivityResult dispatches on request codes only, so this code, SCAN_BANK_CARD_CODE and the
     * ScanType codes must all differ.
     */
    private val FILE_CAMERA_RESULT_CODE = 129
    val SCAN_BANK_CARD_CODE = 9021


    /**
     * Content URI of the file the camera writes into. It becomes the chooser result when the
     * camera returns RESULT_OK without intent data.
     */
    private var cameraFileUri: Uri? = null
    var dialog: ProgressDialog? = null


    companion object {
        /**
         * Lives in the companion, so every MainActivity instance shares it. It holds the handler
         * of the latest bridge call routed through initCallFunction. Scan and liveness results
         * complete whichever handler is stored when they arrive.
         */
        var function: CompletionHandler<String>? = null
    }

    var url = "http://h5.example"

    private val contentWebView: DWebView by lazy { findViewById(R.id.contentWebView) }

    override fun onPause() {
        super.onPause()
        contentWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        contentWebView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mlocationClient.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Works with onRestoreInstanceState to carry the page history across recreation.
        // initContentWebView skips loadUrl when a saved state exists, so the restored page is not
        // replaced.
        contentWebView.saveState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        contentWebView.restoreState(savedInstanceState)

    }

    override fun initContentView(): Int {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        initImmersionBar()
        initContentWebView(savedInstanceState)
        initAMapLocation()
    }

    private fun initImmersionBar() {
        ImmersionBar.with(this)
                .init()
    }

    private fun initContentWebView(savedInstanceState: Bundle?) {
        //加载html页面
        if (savedInstanceState == null) {
            // Only a fresh launch reads the page from the launching intent's "url" extra. After
            // recreation, onRestoreInstanceState restores the page instead.
            url = intent.getStringExtra("url")
            contentWebView.loadUrl(url)
        }
        // View.post queues the swap on the UI thread, so the placeholder image is replaced only
        // after this setup has finished.
        contentWebView.post(InitWhiteRunnable(this))
        // Every load bypasses the cache, so the page is fetched from the network each time.
        contentWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        contentWebView.settings.setSupportZoom(true)
        contentWebView.settings.builtInZoomControls = true
        contentWebView.settings.useWideViewPort = true
        contentWebView.settings.allowFileAccess = true
        contentWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        contentWebView.settings.setAllowUniversalAccessFromFileURLs(false)
        contentWebView.settings.loadWithOverviewMode = true
        contentWebView.settings.setAllowContentAccess(true)
        contentWebView.settings.setAllowFileAccessFromFileURLs(false)
        contentWebView.settings.domStorageEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, a secure page may not load insecure subresources.
            contentWebView.settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }
        // The chrome client sends the page's file inputs to the camera through onShowFileChooser.
        contentWebView.webChromeClient = getWebChromeClient()

        // A null namespace registers this activity's @JavascriptInterface methods under the
        // DSBridge default namespace, so the page calls them by their bare method names.
        contentWebView.addJavascriptObject(this, null)
    }

    /**
     * isOnceLocation makes each startLocation produce a single onLocationChanged callback. All
     * option fields are filled in before the object is handed to the client.
     */
    fun initAMapLocation() {
        mlocationClient = AMapLocationClient(this)
        //初始化定位参数
        mLocationOption = AMapLocationClientOption()
        //设置定位监听
        mlocationClient.setLocationListener(this)
        //只是一次定位
        mLocationOption.isOnceLocation = true
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔,单位毫秒
        mLocationOption.interval = 2000
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption)
    }

    override fun onBackPressed() {
        // Back walks the page's own history first and leaves the activity only when no history is
        // left.
        if (contentWebView.canGoBack()) {
            contentWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun getWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {

            override fun onShowFileChooser(webView: WebView?,
                                           filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>?,
                                           fileChooserParams: FileChooserParams?): Boolean {
                // Returning true claims the chooser request. The callback is kept until the camera
                // result or a permission denial delivers its single value.
                uploadMessage = filePathCallback
                takeCameraWithPermissionCheck()
                return true
            }

        }
    }


    @JavascriptInterface
    fun getApp(obj: Any, function: CompletionHandler<String>) {
        // Completes at once with a two-field JSON object and leaves the shared handler untouched.
        val data = JSONObject()
        data.put("appKey", "YOUR_APP_KEY")
        data.put("appSecret", "YOUR_APP_SECRET")
        function.complete(data.toString())
    }

    /**
     * 扫描身份证正面
     */
    @JavascriptInterface
    fun scanIDCardFrontAction(obj: Any,
                              function: CompletionHandler<String>) {
        // initCallFunction always returns true, so this guard never stops the call. Its effect is
        // to store the handler that onActivityResult later completes.
        if (!initCallFunction(function)) {
            return
        }
        // The scan result comes back to onActivityResult under ScanType.FRONT.code.
        openIdCardScanWithPermissionCheck(ScanType.FRONT)
    }

    /**
     * 扫描身份证反面
     */
    @JavascriptInterface
    fun scanIDCardBackAction(obj: Any,
                             function: CompletionHandler<String>) {
        if (!initCallFunction(function)) {
            return
        }

        openIdCardScanWithPermissionCheck(ScanType.BACK)
    }

    /**
     * 活体检测
     */
    @JavascriptInterface
    fun identifyUserLiveness(data: Any,
                             function: CompletionHandler<String>) {
        if (!initCallFunction(function)) {
            return
        }

        // org.json's getString throws when "token" is absent, so the emptiness check below only
        // catches a key that is present but empty.
        val json = JSONObject(data.toString())
        val token = json.getString("token")
        if (TextUtils.isEmpty(token)) {
            ToastUtils.show(this, "token未传递")
            return
        }
        // The outcome arrives in onDetectFinish, which completes the shared handler.
        openMegLiveWithPermissionCheck(token)
    }

    //定位页面回调
    lateinit var locationFunction: CompletionHandler<String>

    /**
     * 获取当前经纬度
     */
    @JavascriptInterface
    fun getLocation(data: Any,
                    function: CompletionHandler<String>) {
        // Kept apart from the shared function field, so a scan or share call made in the meantime
        // does not take over the location result.
        locationFunction = function
        startLocationWithPermissionCheck()
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    fun doCallPhone(data: Any,
                    function: CompletionHandler<String>) {
        if (!initCallFunction(function)) {
            return
        }

        val json = JSONObject(data.toString())
        // A missing "phone" key throws JSONException. An empty one only shows a toast, and the
        // page's handler is never completed.
        val phone = json.getString("phone")
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "手机号不能为空")
            return
        }
        callPhoneWithPermissionCheck(phone)
    }

    /**
     * 分享消息
     */
    @JavascriptInterface
    fun shareMessage(data: Any, function: CompletionHandler<String>) {
        if (!initCallFunction(function)) {
            return
        }

        val json = JSONObject(data.toString())
        val thumbURL = json.getString("thumbURL")
        val title = json.getString("title")
        val desc = json.getString("desc")
        val webpageUrl = json.getString("webpageUrl")
        // The arguments are reordered into showShare's (title, url, imageUrl, content) order, and
        // webpageUrl serves as both the title link and the shared link.
        showShare(title, webpageUrl, thumbURL, desc)
    }

    /**
     & 扫描银行卡
     */
    @JavascriptInterface
    fun scanBankCardAction(data: Any, function: CompletionHandler<String>) {
        if (!initCallFunction(function)) {
            return
        }

        // The scanner answers under SCAN_BANK_CARD_CODE in onActivityResult.
        openBankCardScanWithPermissionCheck()
    }

    /**
     * 打开微信小程序
     */
    @JavascriptInterface
    fun openMiniProgram(data: Any, function: CompletionHandler<String>) {
        if (!initCallFunction(function)) {
            return
        }

        val json = JSONObject(data.toString())
        val username = json.getString("username")
        val path = json.getString("path")
        val appId = json.getString("appId")
        // The arguments are reordered into openWXLaunchMiniProgram's (appId, username, path)
        // order.
        openWXLaunchMiniProgram(appId, username, path)
    }

    /**
     * 打开QQ
     */
    @JavascriptInterface
    fun openQQ(data: Any, function: CompletionHandler<String>) {
        if (!initCallFunction(function)) {
            return
        }

        val json = JSONObject(data.toString())
        val qqNo = json.getString("qqNo")
        openQQ(qqNo)
    }

    /**
     * 打开微信
     */
    @JavascriptInterface
    fun openWechat(data: Any, function: CompletionHandler<String>) {
        if (!initCallFunction(function)) {
            return
        }

        val json = JSONObject(data.toString())
        val wechatNo = json.getString("wechatNo")
        openWechat(wechatNo)
    }


    /************************************ 权限相关  */

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the outcome to PermissionsDispatcher. Without this call, a granted permission
        // would never run the pending @NeedsPermission method.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILE_CAMERA_RESULT_CODE) {

            var result: Uri? = null
            // Intent data wins when present. Otherwise a successful capture means the camera wrote
            // to cameraFileUri. Example: a cancelled capture gives RESULT_CANCELED with null data,
            // so result stays null and the page receives null.
            if (data?.data != null) {
                result = data.data
            } else if (resultCode == RESULT_OK) {
                result = cameraFileUri
            }
            if (uploadMessage != null) {
                if (result != null) {
                    LogUtils.info(message = "回调照片")
                    uploadMessage?.onReceiveValue(arrayOf(result))
                } else {
                    LogUtils.info(message = "空回调")
                    uploadMessage?.onReceiveValue(null)
                }
                // Cleared so that a later, unrelated result cannot answer the same chooser twice.
                uploadMessage = null
            }
        }
        // Results without an intent, such as a scan returning no data, skip both scan branches and
        // leave the page's handler uncompleted.
        if (data != null) {
            if (requestCode == ScanType.FRONT.code || requestCode == ScanType.BACK.code) {
                val bitmapByte = data.getByteArrayExtra("idcardimg_bitmap")
                if (bitmapByte != null) {
                    val engine = OcrEngine()
                    val idCard = engine.recognize(this, bitmapByte, "")
                    // The same raw bytes go back to the page as Base64 under "image" for both
                    // sides of the card.
                    val imgBase64 = android.util.Base64.encodeToString(bitmapByte, android.util.Base64.DEFAULT)
                    val jsonObject = JSONResultUtils.createSuccess()
                    jsonObject.put("image", imgBase64)
                    // A front scan adds name, sex, folk, birt, address and number. A back scan
                    // adds only issue and valid, so the page receives different keys for each
                    // side.
                    if (requestCode == ScanType.FRONT.code) {
                        jsonObject.put("name", idCard.name)
                        jsonObject.put("sex", idCard.sex)
                        jsonObject.put("folk", idCard.ethnicity)
                        jsonObject.put("birt", idCard.birth)
                        jsonObject.put("address", idCard.address)
                        jsonObject.put("number", idCard.cardNo)
                    } else if (requestCode == ScanType.BACK.code) {
                        jsonObject.put("issue", idCard.authority)
                        jsonObject.put("valid", idCard.period)
                    }
                    function!!.complete(jsonObject.toString())
                }
            }
            if (requestCode == SCAN_BANK_CARD_CODE) {
                val bankCardInfo = data.getSerializableExtra("bankcardinfo") as BankCardInfo
                // The scanner's resultCode selects how the image arrives. 200 means a parcelled
                // Bitmap in "data", and any other code means "data" holds a file path to decode.
                // Example: RESULT_OK (-1) takes the file path branch.
                val bitmap: Bitmap? = when (resultCode) {
                    200 -> {
                        data.getParcelableExtra<Bitmap>("data")
                    }
                    else -> {
                        BitmapFactory.decodeFile(data.getStringExtra("data"))
                    }
                }
                val jsonObject = JSONResultUtils.createSuccess()
                // A missing image only leaves out "image"; the card fields and the completion are
                // still sent.
                if (bitmap != null) {
                    jsonObject.put("image", FileUtil.bitmapToBase64(bitmap))
                }
                if (bankCardInfo != null) {
                    jsonObject.put("bankCardNo", bankCardInfo.num)
                    jsonObject.put("bankName", bankCardInfo.bankName)
                    jsonObject.put("bankCardName", bankCardInfo.cardName)
                    jsonObject.put("bankCardType", bankCardInfo.cardType)
                }
                function!!.complete(jsonObject.toString())
            }
        }
        Log.i("TAGSSS", "onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
    }


    /************************************ 人脸识别  */

    override fun onDetectFinish(token: String?, errorCode: Int, errorMessage: String?, data: String?) {
        // Runs on the UI thread, so the toast and the page callback are issued from the main
        // thread wherever the SDK calls back from.
        runOnUiThread {
            when (errorCode) {
                // Only errorCode 1000 counts as success. Any other code shows a toast and leaves
                // the page's handler uncompleted.
                1000 -> {
                    val jsonObject = JSONResultUtils.createSuccess()
                    jsonObject.put("data", data)
                    jsonObject.put("token", token)
                    function!!.complete(jsonObject.toString())
                }
                else -> ToastUtils.show(this, "活体认证失败")
            }
        }
    }

    /************************************ 位置相关  */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // errorCode 0 is a success. Any other value becomes an error result. Example: errorCode 12
        // with info "x" produces "定位失败[12]：x", shown as a toast and sent as the error message.
        amapLocation?.let { it ->
            locationFunction?.let { callback ->
                if (it.errorCode == 0) {
                    val jsonObject = JSONResultUtils.createSuccess()
                    jsonObject.put("country", it.country)
                    jsonObject.put("province", it.province)
                    jsonObject.put("city", it.city)
                    jsonObject.put("district", it.district)
                    jsonObject.put("formattedAddress", it.address)
                    jsonObject.put("adcode", it.adCode)
                    jsonObject.put("latitude", it.latitude)
                    jsonObject.put("longitude", it.longitude)
                    callback.complete(jsonObject.toString())
                } else {
                    val code = it.errorCode
                    val info = it.errorInfo
                    val message = "定位失败[$code]：$info"
                    ToastUtils.show(this@MainActivity, message)
                    callback.complete(JSONResultUtils.createError(message).toString())
                }
            }
        }
    }

    override fun showProgress(message: String) {
        // A single non-cancellable dialog is created on first use and reused afterwards. Later
        // calls only replace its message.
        if (dialog == null) {
            dialog = ProgressDialog(this)
            dialog!!.setCancelable(false)
            dialog!!.setMessage(message)
        } else {
            dialog!!.setMessage(message)
        }
        //显示
        dialog!!.show()
    }

    override fun dismissProgress() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }


    fun showShare(title: String, url: String, imageUrl: String, content: String) {
        // OnekeyShare receives the same url as both the title link and the shared link.
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        // title标题
        oks.setTitle(title)
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url)
        // text是分享文本
        oks.setText(content);
        // imageUrl是图片的网络路径
        oks.setImageUrl(imageUrl)
        // 分享链接
        oks.setUrl(url)
        // 启动分享GUI
        oks.show(this)
    }

    /**
     * 打开微信
     */
    fun openWechat(wechatNo: String) {
        // 获取剪贴板管理器：
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText(null, wechatNo)
        // 将ClipData内容放到系统剪贴板里
        cm.setPrimaryClip(mClipData)

        // Opens WeChat at its launcher screen through an explicit component, not at a chat. The
        // number reaches WeChat only through the clipboard set just above.
        val intent = Intent(Intent.ACTION_MAIN)
        val cmp = ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI")
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = cmp
        startActivity(intent)
    }

    /**
     * 打开QQ聊天
     */
    fun openQQ(qqNo: String) {
        // Unlike openWechat, this checks that the app is installed before starting it.
        if (!ApkUtils.checkApkExist(this@MainActivity, "com.tencent.mobileqq")) {
            ToastUtils.show(this@MainActivity, "QQ未安装")
            return
        }
        val qq = "mqqwpa://im/chat?chat_type=wpa&uin=$qqNo&version=1"
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(qq)))
    }

    fun openWXLaunchMiniProgram(appId: String, username: String, path: String) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        //通过appid得到IWXAPI这个对象
        val api = WXAPIFactory.createWXAPI(this, appId)
        //打开小程序
        val req = WXLaunchMiniProgram.Req()
        // The request uses the appId supplied by the page and always targets the release type of
        // the mini program at the given path.
        req.userName = username
        //拉起小程序页面的路径
        req.path = path
        //拉起小程序的类型：正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        //发送请求
        api.sendReq(req)
    }

    /************************************ 需要权限  */

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun startLocation() {
        mlocationClient.startLocation()
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun takeCamera() {
        val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Each capture gets a new UUID-named .jpg, so earlier photos are not overwritten.
        // getUriForFile throws unless "localFileProvider" matches a FileProvider authority
        // declared for this app.
        cameraFileUri = FileProvider.getUriForFile(this@MainActivity, "localFileProvider", FileUtil.getSaveFile(this@MainActivity, UUID.randomUUID().toString() + ".jpg"))
        i.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri)
        startActivityForResult(i, FILE_CAMERA_RESULT_CODE)
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun openIdCardScan(scanType: ScanType) {
        // onActivityResult tells front and back results apart by ScanType.FRONT.code and
        // ScanType.BACK.code.
        IdCardUtils.openScan(this, scanType)
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun openBankCardScan() {
        val intent = Intent(this, BankCameraActivity::class.java)
        startActivityForResult(intent, SCAN_BANK_CARD_CODE)
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun openMegLive(token: String) {
        // This activity passes itself as the DetectCallback, so the result lands in
        // onDetectFinish.
        MegLiveUtils.startMegLive(this, token, this)
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in, for example "tel:123"; the
        // user still places the call.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phone")
        intent.data = data
        startActivity(intent)
    }

    /************************************ 没有权限回调  */

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
    fun onPermissionDenied() {
        // Denial of any listed permission cancels a pending file chooser with null. Handlers
        // stored for scans, location or calls are not completed.
        uploadMessage?.onReceiveValue(null)
        uploadMessage = null
        ToastUtils.show(this, "需要权限才能继续")
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
    fun onNeverAskAgain() {
        // Performs the same chooser cleanup as onPermissionDenied; only the toast text differs.
        uploadMessage?.onReceiveValue(null)
        uploadMessage = null
        ToastUtils.show(this, "请前往系统设置开启权限")
    }


    /************************************ 保存回调  */


    fun initCallFunction(completionHandler: CompletionHandler<String>): Boolean {
        // Overwrites the shared companion handler, so when two calls overlap only the later one
        // receives a result.
        function = completionHandler
        return true
    }

}
