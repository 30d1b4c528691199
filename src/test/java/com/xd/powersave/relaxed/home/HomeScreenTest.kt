/*
 * Drives the home screen through battery broadcasts, clicks, push extras and recreation. The
 * top-level helpers send the battery state and idle the looper, pop the next started screen, and
 * read texts and the battery icon's resource; HomeBatteryTest and HomeToolsTest use them too. Each
 * test builds MainActivity, feeds it a state or an intent, and checks what it shows and which
 * screen it starts.
 */
package com.xd.powersave.relaxed.home

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager.BATTERY_STATUS_CHARGING as CHARGING
import android.os.BatteryManager.BATTERY_STATUS_DISCHARGING as DISCHARGING
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.MainActivity
import com.xd.powersave.relaxed.ui.clean.ClearRubbishActivityFF
import com.xd.powersave.relaxed.ui.clean.PhoneSpeedActivityFF
import com.xd.powersave.relaxed.ui.home.*
import com.xd.powersave.relaxed.ui.mine.KSDMeActivity
import com.xd.powersave.relaxed.ui.netspeed.SJNetSpeedHomeActivityFF
import com.xd.powersave.relaxed.ui.phonecool.KSDPcActivity
import com.xd.powersave.relaxed.view.CircularProgressView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sends the device's battery state (sticky, as the system does) and lets the main looper run. */
fun battery(level: Int, status: Int) {
    // The raw keys are the values of BatteryManager's EXTRA_LEVEL, EXTRA_SCALE, EXTRA_STATUS and
    // EXTRA_TEMPERATURE; because the broadcast is sticky, the state also reaches receivers
    // registered later.
    RuntimeEnvironment.getApplication().sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
            .putExtra("status", status).putExtra("temperature", 320)
    )
    idle()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()
/**
 * Pops one intent from the activity's started queue and returns its class name, or null when
 * nothing was started.
 */
fun next(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className
fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
/**
 * Returns the resource id the icon drawable was made from, so icon bands can be compared by id.
 */
fun icon(a: Activity) = shadowOf(a.findViewById<ImageView>(R.id.iv_electricity).drawable).createdFromResId

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private fun home(intent: Intent = Intent()): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Idling after setup lets the sticky battery state reach the screen before the assertions
        // run.
        idle()
        return main
    }

    @Test
    fun homeShowsBatteryOpensEntriesAndChargingAndExitsOnSecondBack() {
        battery(45, DISCHARGING)
        val main = home()
        assertEquals("45", text(main, R.id.tv_electricity_top))
        assertEquals(45, main.findViewById<CircularProgressView>(R.id.circular_progress).progress)
        assertEquals(R.mipmap.ic_battery_two, icon(main))
        // 45 percent at 10 minutes a percent is 450 minutes.
        assertEquals("7小时30分钟", text(main, R.id.tv_time1))
        mapOf(
            R.id.iv_setting to KSDMeActivity::class.java, R.id.ll_four to KSDMeActivity::class.java, R.id.tv_home_wdgj to KSDPcActivity::class.java,
            R.id.tv_home_sjjs to PhoneSpeedActivityFF::class.java, R.id.tv_home_ljql to ClearRubbishActivityFF::class.java,
            R.id.tv_home_wlcs to SJNetSpeedHomeActivityFF::class.java, R.id.tv_home_dcyj to KSDBatteryLifeWarnActivity::class.java
        ).forEach { (id, screen) ->
            main.findViewById<View>(id).performClick()
            // Each click's start is popped right away, so the next click is checked on its own.
            assertEquals(screen.name, next(main))
        }
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        idle()
        // Plugging in opens the charging screen from home.
        assertEquals(KSDChargingPowerActivity::class.java.name, next(main))
        main.onBackPressed()
        // The first back leaves home open; only the second one finishes it.
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun pushExtrasOpenTheirScreenAndTheDialogButtonOpensItsOwn() {
        val screen = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("intent", "speed").putExtra("index", 3)).setup()
        val main = screen.get()
        // The intent extra opens the speed screen at once, while index 3 raises a dialog.
        assertEquals(KSDPhoneSpeedActivity::class.java.name, next(main))
        // mapOf keeps insertion order, so index 3 is checked first, against the dialog from the
        // launch intent, and index 2 after it, through a new intent.
        mapOf(3 to ("一键省电" to KSDBatteryOptActivity::class.java), 2 to ("一键加速" to KSDPhoneSpeedActivity::class.java))
            .forEach { (index, shown) ->
                if (index != 3) screen.newIntent(Intent().putExtra("index", index))
                val dialog = ShadowDialog.getLatestDialog()
                assertEquals(shown.first, dialog.findViewById<TextView>(R.id.tv_title).text.toString())
                dialog.findViewById<View>(R.id.tv_submit_te).performClick()
                assertEquals(shown.second.name, next(main))
                // The button both opens its screen and dismisses the dialog.
                assertFalse(dialog.isShowing)
            }
        // Recreated with saved state, the restored home fragment is the only one.
        screen.recreate()
        assertEquals(1, screen.get().supportFragmentManager.fragments.filterIsInstance<KSDHomeFragmentNew>().size)
    }

    /** The estimates (10 minutes a percent, to full or to empty), the full state and the icon bands. */
    @Test
    fun estimatesAndIconBandsFollowLevelAndCharging() {
        battery(70, CHARGING)
        val main = home()
        // Charging at 70 percent leaves 30 percent, which is 300 minutes.
        assertEquals("5小时0分钟", text(main, R.id.tv_time1))
        battery(100, CHARGING)
        assertEquals("已充满", text(main, R.id.tv_time1))
        // The pairs sit at the band edges: 4 and 5, 20 and 21, and 95 and 96 each fall on
        // different sides.
        mapOf(4 to R.mipmap.ic_battery, 5 to R.mipmap.ic_battery_one, 20 to R.mipmap.ic_battery_one,
            21 to R.mipmap.ic_battery_two, 95 to R.mipmap.ic_battery_three, 96 to R.mipmap.ic_battery_four
        ).forEach { (level, res) ->
            battery(level, DISCHARGING)
            assertEquals("$level", res, icon(main))
        }
        // The last level, 96 and discharging, gives 960 minutes.
        assertEquals("16小时0分钟", text(main, R.id.tv_time1))
    }
}
