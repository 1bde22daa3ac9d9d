/*
 * Builds the BoxStore with the application context in init, which must run first; reading boxStore
 * earlier throws UninitializedPropertyAccessException.
 */
package com.norvavan.zsxy.util

import android.app.Application

import com.norvavan.zsxy.entity.MyObjectBox

import io.objectbox.BoxStore

/**
 * @Description: 数据库操作封装
 */
object ObjectBoxUtils {

    lateinit var boxStore: BoxStore

    /**
     * 初始化数据库
     */
    fun init(application: Application) {
        boxStore = MyObjectBox.builder().androidContext(application).build()
    }

}
