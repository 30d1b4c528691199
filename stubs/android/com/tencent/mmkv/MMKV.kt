// Stand-in for MMKV (its native library cannot load here): the same key-value calls, kept in SharedPreferences.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val sp: SharedPreferences) {

    companion object {
        private lateinit var appContext: Context

        @JvmStatic
        fun initialize(context: Context): String {
            appContext = context.applicationContext
            return appContext.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = MMKV(appContext.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE))
    }

    fun getInt(key: String, defValue: Int): Int = sp.getInt(key, defValue)
}
