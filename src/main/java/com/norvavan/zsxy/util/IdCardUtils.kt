/*
 * Starts ID card scanning. openScan stores landscape mode and the card side in Configuration, then
 * checks the cached license. If the license still has time left, it opens IDCardDetectActivity for
 * a result with scanType.code. If not, a worker thread fetches a license over the network and
 * opens the same screen on the UI thread once the cache holds a valid license.
 */
package com.norvavan.zsxy.util

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.Toast

import com.megvii.idcardquality.IDCardQualityLicenseManager
import com.megvii.licensemanager.Manager
import com.norvavan.zsxy.base.BaseAcitivity
import com.norvavan.zsxy.enums.ScanType
import com.norvavan.zsxy.view.activity.faceid.IDCardDetectActivity

/**
 * 身份证工具类
 */
@SuppressLint("StaticFieldLeak")
object IdCardUtils {

    /**
     * Replaced on every startGetLicense call, and getLicense reads it on the worker thread, so it
     * must be assigned before that thread starts.
     */
    private var mIdCardLicenseManager: IDCardQualityLicenseManager? = null

    /**
     * 打开扫描身份证页面
     */
    fun openScan(activity: BaseAcitivity, scanType: ScanType) {
        // 设置为非竖屏检测
        Configuration.setIsVertical(activity, false)
        // 设置要检测的身份证正反面模式
        Configuration.setCardType(activity, scanType.type)
        // 开始获取授权
        startGetLicense(activity, scanType)
    }

    /**
     * 开始获取授权
     */
    private fun startGetLicense(activity: BaseAcitivity, scanType: ScanType) {
        // 初始化实例
        mIdCardLicenseManager = IDCardQualityLicenseManager(activity)
        // 检测是否已成功配置过授权文件，并且本地授权时长有在有效期内
        val leftTime = try {
            // A throw from the check is treated as 0L, meaning no license, so the flow falls
            // through to the network fetch instead of failing.
            mIdCardLicenseManager!!.checkCachedLicense()
        } catch (th: Throwable) {
            th.printStackTrace()
            0L
        }

        if (leftTime > 0) {
            // 直接跳转检测页面
            activity.startActivityForResult(Intent(activity, IDCardDetectActivity::class.java), scanType.code)
        } else {
            activity.showProgress("正在授权中...")
            Thread({
                // 开始获取授权
                try {
                    getLicense(activity, scanType)
                    // The dialog is closed on the UI thread on both success and failure, so it
                    // never stays open after the thread ends.
                    activity.runOnUiThread { activity.dismissProgress() }
                } catch (th: Throwable) {
                    th.printStackTrace()
                    activity.runOnUiThread { activity.dismissProgress() }

                }
            }).start()
        }
    }

    /**
     * 联网获取授权，成功后跳转检测页面
     */
    private fun getLicense(activity: BaseAcitivity, scanType: ScanType) {
        // 调用授权方法获取授权，需要联网
        val manager = Manager(activity)
        val licenseManager = mIdCardLicenseManager
        manager.registerLicenseManager(licenseManager)
        manager.takeLicenseFromNetwork(licenseManager!!.getContext(Configuration.getUUID(activity)))
        // If the fetch still leaves no valid license, nothing opens and no message appears; the
        // user only sees the progress dialog close.
        if (licenseManager.checkCachedLicense() > 0) {
            activity.runOnUiThread {
                activity.startActivityForResult(Intent(activity, IDCardDetectActivity::class.java), scanType.code)
                Toast.makeText(activity, "授权成功", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
