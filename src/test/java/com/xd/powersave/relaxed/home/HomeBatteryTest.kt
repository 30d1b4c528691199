/*
 * Checks the charging screen, the charging-history calendar and the store of charging days behind
 * them. battery() from HomeScreenTest sets the device state, and the screens read it.
 * BatteryStatsRecorder holds one entry per charging day of the current month, and the history grid
 * marks those days.
 */
package com.xd.powersave.relaxed.home

import android.content.Intent
import android.os.BatteryManager.BATTERY_STATUS_CHARGING as CHARGING
import android.os.BatteryManager.BATTERY_STATUS_FULL as FULL
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.home.KSDChargingHistoryActivity
import com.xd.powersave.relaxed.ui.home.KSDChargingPowerActivity
import com.xd.powersave.relaxed.util.BatteryStatsRecorder
import com.xd.powersave.relaxed.view.WaveProgress
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HomeBatteryTest {
    /**
     * Read once per test instance; the grid cells and the recorder are checked against today's day
     * of month.
     */
    private val today = Calendar.getInstance()[Calendar.DAY_OF_MONTH]

    /**
     * Noon keeps the time well inside the chosen day; the months are stepped back before the day
     * is set.
     */
    private fun dayOfMonth(day: Int, monthsBack: Int = 0) = Calendar.getInstance().apply {
        add(Calendar.MONTH, -monthsBack)
        set(Calendar.DAY_OF_MONTH, day)
        set(Calendar.HOUR_OF_DAY, 12)
    }.timeInMillis

    @Test
    fun chargingScreenShowsLevelRecordsItAndClosesWith401OnUnplug() {
        battery(40, CHARGING)
        val screen = Robolectric.buildActivity(KSDChargingPowerActivity::class.java).setup().get()
        idle()
        assertEquals("40%", text(screen, R.id.tv_electricity))
        assertEquals(40f, screen.findViewById<WaveProgress>(R.id.main_wp).value)
        assertEquals(R.mipmap.ic_battery_two, icon(screen))
        // Charging at 40 percent leaves 60 percent to go; at 10 minutes a percent that is 600
        // minutes, shown as 10 hours.
        assertEquals("10小时0分钟", text(screen, R.id.tv_available_time))
        assertEquals("充电预估", text(screen, R.id.tv_tip))
        // Once the screen has seen a charging state, today counts as a charging day.
        assertTrue(BatteryStatsRecorder.isCharging(today))
        battery(100, FULL)
        assertEquals("已充满", text(screen, R.id.tv_tip))
        assertFalse(screen.isFinishing)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_available_time).visibility)
        // Only unplugging closes the screen, with result code 401; a full battery only changes the
        // tip and hides the time.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle()
        assertTrue(screen.isFinishing)
        assertEquals(401, shadowOf(screen).resultCode)
    }

    @Test
    fun historyGridStartsOnFirstWeekdayAndMarksChargingDays() {
        BatteryStatsRecorder.record(dayOfMonth(today), 50)
        battery(70, CHARGING)
        // Recreated, the screen gets both kept battery events again; the estimate uses the level.
        val screen = Robolectric.buildActivity(KSDChargingHistoryActivity::class.java).setup().recreate().get()
        idle()
        // At 70 percent and charging, 30 percent are left, which at 10 minutes a percent is 300
        // minutes, shown as 5 hours.
        assertEquals("预计需要5小时0分钟充满", text(screen, R.id.tv_time))
        val now = Calendar.getInstance()
        // Calendar.MONTH counts from zero, hence the added one.
        assertEquals("${now[Calendar.MONTH] + 1}月健康充电1天", text(screen, R.id.tv_month))
        val grid = screen.findViewById<RecyclerView>(R.id.recycle_view)
        // There is one blank cell for each weekday before the 1st, and a month starting on Sunday
        // has none: a month starting on Wednesday (4) with 31 days has 3 + 31 = 34 cells.
        val blanks = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }[Calendar.DAY_OF_WEEK] - 1
        assertEquals(blanks + now.getActualMaximum(Calendar.DAY_OF_MONTH), grid.adapter!!.itemCount)
        // Exact specs lay out every cell, so each one has a view holder.
        grid.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(3000, EXACTLY))
        grid.layout(0, 0, 1080, 3000)
        fun cell(day: Int) = grid.findViewHolderForAdapterPosition(blanks + day - 1)!!.itemView
        fun mark(day: Int) = cell(day).findViewById<ImageView>(R.id.iv_is_charging).visibility
        assertEquals("1", cell(1).findViewById<TextView>(R.id.txt_level).text.toString())
        assertEquals(View.VISIBLE, mark(today))
        // Any other day stays unmarked; day 2 is checked instead when today is the 1st.
        assertEquals(View.INVISIBLE, mark(if (today == 1) 2 else 1))
    }

    /** Days are this month's only; one day counts once however many readings it has. */
    @Test
    fun recorderCountsThisMonthsChargingDays() {
        BatteryStatsRecorder.record(dayOfMonth(3), 20)
        BatteryStatsRecorder.record(dayOfMonth(3) + 60_000, 30)
        // Two readings fall on the 3rd and one on the 4th of last month, so only day 3 counts, and
        // it counts once.
        BatteryStatsRecorder.record(dayOfMonth(4, monthsBack = 1), 40)
        assertTrue(BatteryStatsRecorder.isCharging(3))
        assertFalse(BatteryStatsRecorder.isCharging(4))
        assertEquals(1, BatteryStatsRecorder.getRecords().size)
    }
}
