package com.xd.powersave.relaxed.core

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.MainActivity
import com.xd.powersave.relaxed.view.NumberAnimTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoreTest {

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** No plug event: the battery-changed broadcast alone gives the estimate, 10 min a percent. */
    @Test
    fun homeShowsEstimateFromBatteryChangedAlone() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
        )
        idle(100)
        assertEquals("7小时30分钟", activity.findViewById<TextView>(R.id.tv_time1).text.toString())
        assertEquals("45", activity.findViewById<TextView>(R.id.tv_electricity_top).text.toString())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    /** Counts with the finer of the two scales and the postfix; a restart drops the first run's end. */
    @Test
    fun numberAnimCountsToEndAndCallsEndOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = NumberAnimTextView(activity)
        activity.setContentView(view)
        var ends = 0
        view.setOnEndLisenter { ends++ }
        view.setNumberString("0", "9")
        view.setNumberString("3.5", "0")
        view.duration = 1000
        view.postfixString = "GB"
        idle(500)
        val mid = view.text.toString().removeSuffix("GB").toDouble()
        assertTrue(view.text.toString(), mid > 0.0 && mid < 3.5)
        assertEquals(0, ends)
        idle(1000)
        assertEquals("0.0GB", view.text.toString())
        assertEquals(1, ends)
    }
}
