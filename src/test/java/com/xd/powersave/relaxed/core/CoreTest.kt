/*
 * Checks two parts of the home core under Robolectric: the battery estimate drawn from one
 * battery-changed broadcast, and the counting text view's animation with its end callback.
 */
package com.xd.powersave.relaxed.core

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.widget.TextView
import androidx.core.widget.doOnTextChanged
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

    /**
     * Runs the main looper's queued and delayed work for the given span.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** No plug event: the battery-changed broadcast alone gives the estimate, 10 min a percent. */
    @Test
    fun homeShowsEstimateFromBatteryChangedAlone() {
        // Built before the broadcast, so the estimate comes from the broadcast reaching a receiver
        // the screen already registered.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
        )
        idle(100)
        // 45 percent left at 10 minutes a percent is 450 minutes, shown as 7 hours 30 minutes.
        assertEquals("7小时30分钟", activity.findViewById<TextView>(R.id.tv_time1).text.toString())
        assertEquals("45", activity.findViewById<TextView>(R.id.tv_electricity_top).text.toString())
        // A discharging state opens no other screen.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    /** Counts through the values between, with the finer scale and the postfix; a restart drops the first run's end. */
    @Test
    fun numberAnimCountsToEndAndCallsEndOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = NumberAnimTextView(activity)
        activity.setContentView(view)
        val shown = mutableListOf<String>()
        view.doOnTextChanged { text, _, _, _ -> shown += text.toString() }
        var ends = 0
        view.setOnEndLisenter { ends++ }
        view.setNumberString("0", "9")
        // Restarts before the looper runs; only this run from 3.5 down to 0 may end, so ends must
        // be one.
        view.setNumberString("3.5", "0")
        view.duration = 1000
        view.postfixString = "GB"
        idle(2000)
        // Some value strictly between the two ends must appear, and each carries the postfix even
        // though it is set after the start calls.
        assertTrue(shown.toString(), shown.any { it.removeSuffix("GB").toDouble() in 0.1..3.4 })
        // One decimal, following the 3.5.
        assertEquals("0.0GB", shown.last())
        assertEquals(1, ends)
    }
}
