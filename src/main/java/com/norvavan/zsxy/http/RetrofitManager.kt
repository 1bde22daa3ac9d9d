/*
 * Singleton holding one Retrofit instance with a fixed base URL and Gson conversion, where
 * service() creates a new ApiService proxy on each call.
 */
package com.norvavan.zsxy.http

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {
    private val retrofit = Retrofit.Builder()
            .baseUrl("http://api.service.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    fun service(): ApiService {
        return retrofit.create(ApiService::class.java)
    }
}
