package com.xd.powersave.relaxed.util

/** Instance-style access to the store of PrefUtils. */
class PrefStore private constructor() {
    companion object {
        private val instance = PrefStore()
        fun getInstance() = instance
    }

    fun getInt(key: String, def: Int = 0) = PrefUtils.getInt(key, def)
    fun getLong(key: String, def: Long = 0L) = PrefUtils.getLong(key, def)
    fun getString(key: String, def: String? = "") = PrefUtils.getString(key, def)
    fun putInt(key: String, value: Int) = PrefUtils.put(key, value)
    fun putLong(key: String, value: Long) = PrefUtils.put(key, value)
    fun putString(key: String, value: String?) = PrefUtils.put(key, value)
}
