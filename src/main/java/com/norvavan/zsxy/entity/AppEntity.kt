package com.norvavan.zsxy.entity

/**
 * Payload of ApiService.getApp, with updateType defaulting to 1.
 */
data class AppEntity(
    var id: Long,
    var androidVersion: String?,
    var androidUrl: String?,
    var updateType: Int = 1,
    var webVersion: String = "1.0.0",
    var webUrl: String
)
