/*
 * Returns a file in the app's private files/camera directory, creating that directory when needed,
 * and turns a bitmap into Base64 text of its JPEG encoding.
 */
package com.norvavan.zsxy.util

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64

import java.io.ByteArrayOutputStream
import java.io.File

object FileUtil {

    /**
     * 拍照保存的文件，位于 localFileProvider 共享的 files/camera 目录
     */
    fun getSaveFile(context: Context, name: String): File {
        val dir = File(context.filesDir, "camera")
        dir.mkdirs()
        return File(dir, name)
    }

    /**
     * 图片转 Base64（JPEG）
     */
    fun bitmapToBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        // Quality 100 keeps the most detail at the cost of size, and Base64.DEFAULT breaks the
        // output into lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)
    }
}
