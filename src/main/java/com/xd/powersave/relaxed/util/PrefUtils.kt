/*
 * Wraps the "ksd_prefs" file, fetched again on each access through the application context. Writes
 * go out asynchronously with apply. Getters default to 0, false or an empty string.
 */
package com.xd.powersave.relaxed.util

import android.content.Context
import android.content.SharedPreferences
import com.xd.powersave.relaxed.app.KSDMyApplication

/**
 * The app's one SharedPreferences store; put stores each value under its own type.
 */
object PrefUtils {
    val sp: SharedPreferences
        get() = KSDMyApplication.context.getSharedPreferences("ksd_prefs", Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        val editor = sp.edit()
        // Types are matched in order; any other value, a Double included, is stored as its
        // toString text and must be read back with getString.
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }

    fun getInt(key: String, def: Int = 0) = sp.getInt(key, def)
    fun getLong(key: String, def: Long = 0L) = sp.getLong(key, def)
    fun getBoolean(key: String, def: Boolean = false) = sp.getBoolean(key, def)
    fun getString(key: String, def: String? = "") = sp.getString(key, def)
}
