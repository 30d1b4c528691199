// Stand-in for Umeng analytics: events are only recorded in memory and logged, nothing is sent.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    val events = mutableListOf<String>()

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        events.add(eventId)
        Log.d("MobclickAgent", "event $eventId")
    }
}
