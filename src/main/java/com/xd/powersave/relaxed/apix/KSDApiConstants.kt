/*
 * Holds build-time API settings and maps a host id to its base URL.
 */
package com.xd.powersave.relaxed.apix

const val IS_DEBUG = false                //是否调试模式

const val NEW_URL = 2

/**
 * Only NEW_URL (2) is mapped, so any other id leaves host unset and the return throws
 * UninitializedPropertyAccessException.
 */
fun getHost(id: Int): String {
    lateinit var host: String
    when (id) {
        NEW_URL -> host = newUrl
    }
    return host
}

const val debugUrl = "http://t-app-api.example/" //调试地址

const val newUrl = "http://app-api.example/" // app正式地址
