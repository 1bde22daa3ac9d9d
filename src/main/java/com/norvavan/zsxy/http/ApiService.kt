/*
 * Retrofit API with one GET that puts appSecret in the path and returns a Result-wrapped
 * AppEntity.
 */
package com.norvavan.zsxy.http

import com.norvavan.zsxy.entity.AppEntity

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ApiService {

    @GET("/mobile/app/appkey/{appSecret}")
    fun getApp(
        @Path("appSecret") appSecret: String
    ): Call<Result<AppEntity?>>

}
