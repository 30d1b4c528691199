package com.xd.powersave.relaxed.util

/** String access to the store of PrefUtils. */
object PreferenceUtils {
    fun getString(key: String) = PrefUtils.getString(key)
    fun putString(key: String, value: String?) = PrefUtils.put(key, value)
}
