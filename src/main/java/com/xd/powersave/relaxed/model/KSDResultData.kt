/*
 * Outcome of an API call: Success holds the data and Error holds the exception.
 */
package com.xd.powersave.relaxed.model

/**
 * 接口调用结果
 */
sealed class KSDResultData<out T> {
    data class Success<out T>(val data: T) : KSDResultData<T>()
    data class Error(val exception: Exception) : KSDResultData<Nothing>()
}
