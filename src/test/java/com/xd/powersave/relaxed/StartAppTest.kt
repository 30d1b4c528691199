/*
 * Runs the app under Robolectric as a device would, either to print what a chosen start shows or
 * to check the home screen on a plain launcher start. A sticky battery broadcast goes out first,
 * and the start intent is built from system properties. start() builds each activity and runs the
 * looper, while the loop follows starts inside the app. texts() then walks the view tree of the
 * last screen and of any dialog still showing.
 */
package com.xd.powersave.relaxed

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.xd.powersave.relaxed.ui.home.KSDHomeFragmentNew
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start command and the launcher test: starts the app from its launcher intent, or the activity
 * named by -Dstart.activity with -Dstart.extras (key=value,...; whole numbers are passed as Int), lets
 * the main looper run for -Dstart.millis, follows the screens it opens, and prints the screen in front
 * and the texts it shows. The device's battery is a sticky ACTION_BATTERY_CHANGED at -Dstart.battery percent.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    @Test
    fun startsFromLauncherAndShowsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Sent sticky before any activity exists, so receivers registered during startup get this
        // state at once; the level is 80 when -Dstart.battery is unset.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("start.battery", 80))
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
            .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"))
        val named = System.getProperty("start.activity")
        // The launcher start needs the package to declare a launcher activity; a name such as
        // ".ui.MainActivity" gets the package name put in front.
        val intent = if (named.isNullOrEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent().setClassName(app, if (named.startsWith(".")) app.packageName + named else named)
        // Entries without '=' are skipped, and the split with limit 2 keeps any later '=' in the
        // value: "index=3,intent=speed" puts the Int 3 and the String "speed".
        System.getProperty("start.extras").orEmpty().split(',').filter { '=' in it }.forEach {
            val (key, value) = it.split('=', limit = 2)
            value.toIntOrNull()?.let { n -> intent.putExtra(key, n) } ?: intent.putExtra(key, value)
        }
        val millis = Duration.ofMillis(java.lang.Long.getLong("start.millis", 2000L))
        var front = start(intent, millis)
        var next = shadowOf(front).nextStartedActivity
        var hops = 0
        // Follows only starts inside the app's own package, at most five after the first screen,
        // because hops is compared before it grows; a start elsewhere, or no start, ends the loop.
        while (next?.component?.packageName == app.packageName && hops++ < 5) {
            front = start(next, millis)
            next = shadowOf(front).nextStartedActivity
        }
        println("== Screen in front: ${front.javaClass.name}")
        texts(front.window.decorView).forEach { println("  $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("== Dialog: ${dialog.javaClass.name}")
            texts(dialog.window!!.decorView).forEach { println("  $it") }
        }
        if (named.isNullOrEmpty()) {
            // Checked only on the launcher start; the 80 matches the default battery level.
            assertTrue((front as FragmentActivity).supportFragmentManager.fragments.any { it is KSDHomeFragmentNew })
            assertTrue(texts(front.window.decorView).any { it.contains("80") })
        }
    }

    private fun start(intent: Intent, millis: Duration): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Lets the new screen's posted and delayed work run for the given span, so any screen it
        // starts shows up in the queue.
        shadowOf(Looper.getMainLooper()).idleFor(millis)
        return activity
    }

    /**
     * Goes depth first in child order; a view that is not shown hides its whole subtree, and blank
     * texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
