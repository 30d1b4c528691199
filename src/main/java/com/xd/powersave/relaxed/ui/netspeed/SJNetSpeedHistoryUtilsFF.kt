/*
 * Stores speed-test history as one JSON array string in preferences. Every read parses the whole
 * list, and every write replaces it, so adding and clearing both go through the format that
 * getHistoryList parses.
 */
package com.xd.powersave.relaxed.ui.netspeed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xd.powersave.relaxed.util.PrefUtils

object SJNetSpeedHistoryUtilsFF {

    fun addNetSpeed(bean: SJNetSpeedBeanFF) {
        val list = getHistoryList()
        // Keep at most 20 entries, newest first
        if (list.size >= 20) {
            // With 20 entries stored, index 19, the oldest, is dropped before the insert, so the
            // list stays at 20.
            list.removeAt(list.size - 1)
            list.add(0,bean)
        } else {
            list.add(0,bean)
        }
        PrefUtils.put("net_speed_history_list", Gson().toJson(list))
    }

    fun getHistoryList(): MutableList<SJNetSpeedBeanFF> {
        val jsonHis = PrefUtils.getString("net_speed_history_list")

        // An unset key, or the empty string written by removeAll, gives a fresh mutable list that
        // callers can add to.
        return if (jsonHis.isNullOrEmpty()) {
            mutableListOf()
        } else {
            val list = Gson().fromJson<MutableList<SJNetSpeedBeanFF>>(jsonHis, object : TypeToken<MutableList<SJNetSpeedBeanFF>>() {}.type)
            if (list.isNullOrEmpty()) {
                mutableListOf()
            } else {
                list
            }
        }
    }

    fun removeAll() {
        PrefUtils.put("net_speed_history_list","")
    }

}
