/*
 * Checks the one-tap tool screens, the result screen they open and the battery-warning menu. run()
 * opens a tool, gives the looper a set span, and requires that the tool has finished and opened
 * KSDFinishActivity. The tests then read from_statu, click rows and pop the started screens.
 */
package com.xd.powersave.relaxed.home

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.home.*
import com.xd.powersave.relaxed.ui.phonecool.KSDPowerOptimizationActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeToolsTest {

    /**
     * Returns the result intent so callers can check which tool it names.
     */
    private fun run(screen: Class<out Activity>, millis: Long): Intent {
        val tool = Robolectric.buildActivity(screen).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        assertTrue(screen.simpleName, tool.isFinishing)
        val started = shadowOf(tool).nextStartedActivity
        assertEquals(KSDFinishActivity::class.java.name, started.component!!.className)
        return started
    }

    @Test
    fun toolsRunThenOpenTheResultAtOnceWithinFiveMinutes() {
        mapOf(
            KSDBatteryOptActivity::class.java to 3, KSDPhoneSpeedActivity::class.java to 2,
            KSDPhoneHCoolingActivity::class.java to 11, KSDDeepClearActivity::class.java to 1
        ).forEach { (screen, from) ->
            assertEquals(from, run(screen, 10_000).getIntExtra("from_statu", 0))
            assertEquals(from, run(screen, 0).getIntExtra("from_statu", 0))
        }
    }

    @Test
    fun finishScreenListsTheOtherToolsAndItsButtonOpensTheChosenOne() {
        val finish = Robolectric.buildActivity(KSDFinishActivity::class.java,
            Intent().putExtra("from_statu", 2)).setup().get()
        idle()
        // from_statu 2 names the speed tool, as in the tool map above.
        assertEquals("手机加速", text(finish, R.id.tv_common_title))
        val list = finish.findViewById<RecyclerView>(R.id.recycle_view)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        // There are two rows, and neither title is the speed tool's.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("一键省电", row(0).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("电池降温", row(1).findViewById<TextView>(R.id.tv_title).text.toString())
        // A row's button opens its tool and closes the result screen.
        row(1).findViewById<View>(R.id.tv_btn).performClick()
        assertEquals(KSDPhoneHCoolingActivity::class.java.name, next(finish))
        assertTrue(finish.isFinishing)
    }

    @Test
    fun lifeWarnReachesTheBatteryScreens() {
        val warn = Robolectric.buildActivity(KSDBatteryLifeWarnActivity::class.java).setup().get()
        mapOf(
            R.id.tv_power_optimization to KSDPowerOptimizationActivity::class.java,
            R.id.tv_power_mode to KSDModeActivity::class.java,
            R.id.tv_charging_history to KSDChargingHistoryActivity::class.java,
            R.id.tv_optimize_battery to KSDOptimizeBatteryActivity::class.java
        ).forEach { (id, screen) ->
            warn.findViewById<View>(id).performClick()
            // Each click's start is popped before the next click.
            assertEquals(screen.name, next(warn))
        }
        // Without the write-settings grant the optimization asks the system screen for it first.
        shadowOf(warn.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
            Process.myUid(), warn.packageName, AppOpsManager.MODE_ERRORED)
        warn.findViewById<View>(R.id.tv_optimize_battery).performClick()
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(warn).nextStartedActivity.action)
    }
}
