/*
 * Reports whether a package is installed by asking the package manager for its application info;
 * NameNotFoundException means it is not, and any other exception propagates.
 */
package com.norvavan.zsxy.util

import android.content.Context
import android.content.pm.PackageManager

object ApkUtils {

    /**
     * 判断应用是否已安装
     */
    fun checkApkExist(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
