package com.xd.powersave.relaxed.util

import android.content.Context
import com.xd.powersave.relaxed.app.KSDMyApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Charging readings, one entry a day ("yyyy-MM-dd" to the last percent read while charging).
 */
object BatteryStatsRecorder {
    private val prefs
        get() = KSDMyApplication.context.getSharedPreferences("battery_stats", Context.MODE_PRIVATE)

    private fun day(time: Long) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(time))

    private fun thisMonth() = day(System.currentTimeMillis()).substring(0, 8)

    fun record(time: Long, percent: Int) = prefs.edit().putInt(day(time), percent).apply()

    /** This month's charging days, oldest first. */
    fun getRecords(): List<String> = prefs.all.keys.filter { it.startsWith(thisMonth()) }.sorted()

    /** Whether [day] of this month has a charging reading. */
    fun isCharging(day: Int): Boolean = prefs.contains(thisMonth() + String.format(Locale.US, "%02d", day))
}
