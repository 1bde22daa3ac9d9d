/*
 * Builds JSONObject results keyed "errCode": "0000" on success, or "0001" with the given text
 * under "errMsg" on error.
 */
package com.norvavan.zsxy.util

import org.json.JSONObject

/**
 * JSONObject结果返回Utils
 */
object JSONResultUtils {

    const val SUCCESS_CODE = "0000"
    const val ERROR_CODE = "0001"

    /**
     * 创建成功的结果
     */
    fun createSuccess() : JSONObject {
        val jsonObj = JSONObject()
        jsonObj.put("errCode", SUCCESS_CODE)
        return jsonObj
    }

    /**
     * 创建错误的结果
     */
    fun createError(message: String) : JSONObject {
        val jsonObj = JSONObject()
        jsonObj.put("errCode", ERROR_CODE)
        jsonObj.put("errMsg", message)
        return jsonObj
    }

}
