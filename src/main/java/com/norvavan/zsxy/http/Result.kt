/*
 * Nullable response envelope, where ResultCallBack treats code 200 as success.
 */
package com.norvavan.zsxy.http

data class Result<T>(
    var data: T?,
    var code: Int?,
    var message: String?
)
