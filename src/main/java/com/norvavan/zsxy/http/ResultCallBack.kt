/*
 * Retrofit callback that unwraps a Result and passes its data to onSuccess only when code is 200.
 * Every other outcome, including a missing body, a missing code, an error body or a network
 * failure, shows a toast on the given context, and onSuccess is not called.
 */
package com.norvavan.zsxy.http

import android.content.Context
import android.text.TextUtils

import com.norvavan.zsxy.util.ToastUtils

import java.net.ConnectException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ResultCallBack<T>(var context: Context) : Callback<Result<T>> {

    override fun onResponse(call: Call<Result<T>>, response: Response<Result<T>>) {
        val bean = response.body()
        if (bean != null) {
            val code = bean.code
            if (code != null) {
                val message = bean.message
                if (code == 200) {
                    // data can still be null at this point, which is why onSuccess takes T?.
                    onSuccess(bean.data)
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(context, message!!)
                    } else {
                        ToastUtils.show(context, "未知错误：$code")
                    }
                }
            } else {
                ToastUtils.show(context, "响应码不存在")
            }
        } else {
            // Retrofit sets errorBody for non-2xx responses, so this branch separates HTTP errors
            // from a 2xx response that has no body.
            if (response.errorBody() != null) {
                ToastUtils.show(context, "服务器异常，请稍后再试")
            } else {
                ToastUtils.show(context, "数据解析失败")
            }
        }
    }

    override fun onFailure(call: Call<Result<T>>, t: Throwable) {
        if (t is ConnectException) {
            ToastUtils.show(context, "连接异常，请稍后再试")
        } else {
            ToastUtils.show(context, "未知异常")
        }
    }

    abstract fun onSuccess(t: T?)
}
