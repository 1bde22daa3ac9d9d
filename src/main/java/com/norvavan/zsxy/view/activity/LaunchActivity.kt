/*
 * Checks on launch whether the locally unpacked web bundle matches the version the server reports,
 * and then opens MainActivity on that bundle's index.html. The server record is compared by
 * webVersion with the single AppEntity kept in ObjectBox. If they differ, ZipHelper downloads and
 * unpacks the new zip before the stored record is replaced. Request failures, error codes and
 * download errors show a dialog that cannot be dismissed, and its retry button runs the whole
 * check again.
 */
package com.norvavan.zsxy.view.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.norvavan.zsxy.R
import com.norvavan.zsxy.base.BaseAcitivity
import com.norvavan.zsxy.entity.AppEntity
import com.norvavan.zsxy.http.Result
import com.norvavan.zsxy.http.RetrofitManager
import com.norvavan.zsxy.util.ObjectBoxUtils
import com.norvavan.zsxy.util.ToastUtils
import com.norvavan.zsxy.util.ZipHelper
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 版本加载页
 *
 */
class LaunchActivity : BaseAcitivity() {

    override fun initContentView(): Int {
        return R.layout.activity_launch
    }

    /**
     * Starts the version check as soon as the view is set up.
     */
    override fun initView(savedInstanceState: Bundle?) {
        loadVersion()
    }

    /**
     * 加载版本
     */
    private fun loadVersion() {
        // The request is asynchronous, and Retrofit on Android delivers these callbacks on the
        // main thread, so dialogs and navigation can run directly inside them.
        RetrofitManager.service().getApp("YOUR_APP_ID").enqueue(object : Callback<Result<AppEntity?>> {
            override fun onResponse(call: Call<Result<AppEntity?>>, response: Response<Result<AppEntity?>>) {
                val result = response.body()
                if (result != null) {
                    val code = result.code
                    val msg = result.message
                    val data = result.data
                    // The response counts as usable only when the code is exactly 200 and data is
                    // present. For example, code 500, or code 200 with null data, ends in the
                    // error dialog.
                    if (code != null && code == 200 && data != null) {
                        // 1. 判断版本
                        var appEntity: AppEntity? // 实体
                        val box = ObjectBoxUtils.boxStore.boxFor(AppEntity::class.java)
                        // findUnique expects at most one stored AppEntity. The removeAll before
                        // each put keeps the box at a single record.
                        appEntity = box.query().build().findUnique()
                        // Computed once and used by both branches, so the cached bundle and a
                        // fresh download are opened from the same directory.
                        val outputDir = ZipHelper.getOutputDir(this@LaunchActivity)
                        // Any difference counts, not only a newer one. A stored "1.0" against a
                        // server "1.0" skips the download, while a server "0.9" still triggers
                        // one. An empty box always downloads.
                        if (appEntity == null || appEntity.webVersion != data.webVersion) {
                            // 2. 下载压缩包
                            val zipPath = data.webUrl
                            Log.i("TAGSS", "$zipPath")
                            // Without a URL there is nothing to download, so the error dialog is
                            // shown and the callback ends here.
                            if (zipPath == null || zipPath.isEmpty()) {
                                showErrorAlert("缺少配置链接，请联系管理员")
                                return
                            }
                            ZipHelper.rquestZipArchivePath(this@LaunchActivity, zipPath, object : ZipHelper.UnPackageImageListener {
                                override fun onError() {
                                    showErrorAlert("加载失败，请稍后再试")
                                }

                                // The stored record is replaced only after unpacking succeeds. A
                                // failed download therefore leaves the old version recorded, and
                                // the next attempt tries the download again.
                                override fun onSuccess(targetDir: String, result: ArrayList<String>?) {
                                    // 解压成功，先删除原来的再插入新的
                                    box.removeAll()
                                    box.put(data)
                                    // 跳转
                                    startMainActivity("$outputDir/index.html")
                                }
                            })
                        } else {
                            //跳转主页
                            startMainActivity("$outputDir/index.html")
                        }
                    } else {
                        // The message comes straight from the server and may be null, in which
                        // case the dialog text ends in "null".
                        showErrorAlert("响应异常：$msg")
                    }
                } else {
                    // A response with no parseable body is reported only by a toast.
                    ToastUtils.show(this@LaunchActivity, "响应内容错误")
                }
            }

            override fun onFailure(call: Call<Result<AppEntity?>>, t: Throwable) {
                // UnknownHostException usually means the host name could not be resolved, which is
                // treated as a network problem.
                if (t is UnknownHostException) {
                    //网络问题
                    showErrorAlert("加载失败，请检查网络后重试")
                } else {
                    //其他问题
                    showErrorAlert("加载失败")
                }
                t.printStackTrace()
            }
        }
        )
    }

    /**
     * 启动首页并关闭自己
     */
    fun startMainActivity(url: String) {
        val intent = Intent(this, MainActivity::class.java)
        // MainActivity reads the page location from the "url" extra.
        intent.putExtra("url", "file:///$url")
        // 延迟一秒
        Handler().postDelayed({
            // finish runs after startActivity, so pressing back in MainActivity does not return to
            // this page.
            startActivity(intent)
            finish()
        }, 1000)
    }

    /**
     * 报错提示
     */
    internal fun showErrorAlert(message: String?) {
        // The dialog cannot be cancelled, so the user's only way forward is retry, which restarts
        // loadVersion from the server request.
        AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("重试") { _, _ -> loadVersion() }
                .show()
    }
}
