/*
 * Wraps a server reply and hands out its data only when the code is 200.
 */
package com.xd.powersave.relaxed.apix

/**
 * 网络请求通用返回结果
 */
data class KSDApiResult<T>(val code: Int, val message: String, var data: T?) {

    fun apiData(): T {
        if (code == 200) {                        //请求成功
            // The unchecked cast passes null data through for code 200, even when T is non-null.
            @Suppress("UNCHECKED_CAST")
            return data as T

        }
        throw KSDApiException(code, message)
    }
}
