/*
 * Keeps the ID-card capture settings and a per-install identifier in one private SharedPreferences
 * file named "configuration". Every accessor reopens that file from the given context and writes
 * with apply. The disk write therefore happens later, but later reads in the same process already
 * see the new value.
 */
package com.norvavan.zsxy.util

import android.content.Context
import android.content.SharedPreferences

import com.norvavan.zsxy.bo.Constant
import com.norvavan.zsxy.enums.ScanType

import java.util.UUID

/**
 * 身份证检测配置，保存在应用的 SharedPreferences 中
 */
object Configuration {

    private const val UUID_KEY = "UUID"

    private fun preferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("configuration", Context.MODE_PRIVATE)
    }

    fun setIsVertical(context: Context, isVertical: Boolean) {
        preferences(context).edit().putBoolean(Constant.ISVERTICAL, isVertical).apply()
    }

    fun getIsVertical(context: Context): Boolean {
        return preferences(context).getBoolean(Constant.ISVERTICAL, false)
    }

    fun setCardType(context: Context, cardType: Int) {
        preferences(context).edit().putInt(Constant.CARD_SIDE, cardType).apply()
    }

    fun getCardType(context: Context): Int {
        // With nothing stored, the front side is assumed.
        return preferences(context).getInt(Constant.CARD_SIDE, ScanType.FRONT.type)
    }

    /**
     * 设备标识：首次使用时生成并保存
     */
    fun getUUID(context: Context): String {
        // A random UUID is made on the first call and stored, so later calls return the same value
        // until the app's data is cleared.
        var uuid = preferences(context).getString(UUID_KEY, null)
        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
            preferences(context).edit().putString(UUID_KEY, uuid).apply()
        }
        return uuid
    }
}
