/*
 * Robolectric tests for the power-mode, battery-optimization and phone-cooling screens. They check
 * the system settings these screens write, the text they show, and the results they pass back. The
 * WRITE_SETTINGS app-op is granted or refused through grant() before a screen is built. A fake
 * ACTION_BATTERY_CHANGED broadcast supplies battery figures. Rx timers are moved by a
 * TestScheduler and looper delays by idle(). Most assertions read Settings.System values,
 * PrefUtils keys, the KSDAConfig singleton, or intents captured with next().
 */
package com.xd.powersave.relaxed.power

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.BatteryManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.home.battery as homeBattery
import com.xd.powersave.relaxed.ui.MainActivity
import com.xd.powersave.relaxed.ui.home.*
import com.xd.powersave.relaxed.ui.phonecool.*
import com.xd.powersave.relaxed.util.PrefUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PowerScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val cr get() = app.contentResolver

    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid, where MODE_ERRORED models a refusal; the
     * permission test shows the screens asking for the system screen when it is refused.
     */
    private fun grant(ok: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName,
        if (ok) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun <T : Activity> start(c: Class<T>, i: Intent? = null) =
        Robolectric.buildActivity(c, i ?: Intent(app, c)).setup().get()
    /**
     * Idles after the click so work posted by the handler runs before the assertions.
     */
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }
    private fun clickDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick().also { idle() }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun next() = shadowOf(app).nextStartedActivity
    private fun sys(key: String) = Settings.System.getInt(cr, key, -1)
    /**
     * Temperature is in tenths of a degree, so 365 shows as 36℃ and is stored as 36.0, and 4200 mV
     * shows as 4.2V. Health 2 is BATTERY_HEALTH_GOOD.
     */
    private fun battery(temp: Int) {
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("scale", 100)
            .putExtra("temperature", temp).putExtra("voltage", 4200).putExtra("technology", "Li-ion").putExtra("health", 2))
        idle()
    }

    @Test
    fun modeTwoToFourConfirmAppliesSettingsAndSelectsIcon() {
        grant(true)
        // Rotation is switched on first so that mode 4 turning it off can be observed.
        Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 1)
        val a = start(KSDModeActivity::class.java)
        click(a, R.id.ll_mode4)
        clickDialog(R.id.tv_sure)
        assertTrue(a.findViewById<View>(R.id.image_mode4).isSelected)
        assertFalse(a.findViewById<View>(R.id.image_mode2).isSelected)
        // Confirming mode 4 writes brightness 63 and turns auto-rotation off.
        assertEquals(63, sys(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(0, sys(Settings.System.ACCELEROMETER_ROTATION))
        // Cancel keeps the mode.
        click(a, R.id.ll_mode2)
        clickDialog(R.id.tv_cancel)
        assertTrue(a.findViewById<View>(R.id.image_mode4).isSelected)
    }

    @Test
    fun modeOneOpensCustomWhoseSaveWritesSettingsAndSelectsModeOne() {
        grant(true)
        val a = start(KSDModeActivity::class.java)
        click(a, R.id.ll_mode1)
        val i = next()
        assertEquals(KSDModeCustomActivity::class.java.name, i.component!!.className)
        val c = start(KSDModeCustomActivity::class.java)
        // A seek-bar progress of 1, once saved, writes brightness 126.
        c.findViewById<SeekBar>(R.id.sb_light).progress = 1
        click(c, R.id.sw_rotation)
        click(c, R.id.tv_save)
        // 1002 is the result code that makes the mode screen select mode 1 when it is fed back at
        // receiveResult.
        assertEquals(1002, shadowOf(c).resultCode)
        assertEquals(126, sys(Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(1, sys(Settings.System.ACCELEROMETER_ROTATION))
        shadowOf(a).receiveResult(i, 1002, null)
        assertTrue(a.findViewById<View>(R.id.image_mode1).isSelected)
    }

    @Test
    fun withoutPermissionDialogOpensSystemScreenAndRefusalIsRemembered() {
        grant(false)
        val a = start(KSDModeActivity::class.java)
        click(a, R.id.ll_mode2)
        clickDialog(R.id.tv_sure)
        // With the permission refused, confirming the dialog opens the system write-settings
        // screen.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next().action)
        click(a, R.id.ll_mode3)
        val d = ShadowDialog.getLatestDialog()
        clickDialog(R.id.tv_cancel)
        click(a, R.id.ll_mode3)
        // After a cancel, the next mode click opens no new dialog and shows the
        // settings-permission toast instead.
        assertSame(d, ShadowDialog.getLatestDialog())
        assertEquals("请到设置-应用-权限管理中开启修改系统设置权限", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun optimizeBatteryRunsSevenStepsThenShowsResult() {
        grant(true)
        val s = TestScheduler()
        // Rx computation timers now move only through advanceTimeBy, and the finally block resets
        // the plugins so later tests get real schedulers.
        RxJavaPlugins.setComputationSchedulerHandler { s }
        try {
            val a = start(KSDOptimizeBatteryActivity::class.java)
            // At 1.7 s the rotation step is showing, and by 5.7 s the run has started the finish
            // screen.
            s.advanceTimeBy(1700, TimeUnit.MILLISECONDS); idle()
            assertEquals("关闭屏幕旋转中…", text(a, R.id.tv_content))
            s.advanceTimeBy(4000, TimeUnit.MILLISECONDS); idle()
            assertEquals(KSDOptFinishActivity::class.java.name, next().component!!.className)
        } finally {
            RxJavaPlugins.reset()
        }
        // The optimization leaves the screen timeout at 15000 ms, which the result text shows as
        // 15秒.
        assertEquals(15000, sys(Settings.System.SCREEN_OFF_TIMEOUT))
        val f = start(KSDOptFinishActivity::class.java)
        assertEquals("息屏时间：15秒\n屏幕亮度：24%\n屏幕旋转：已关闭\n自动同步：已关闭\n触控震动：已关闭\n蓝牙：已关闭",
            text(f, R.id.tv_result))
    }

    @Test
    fun powerOptimizationShowsBatteryFiguresAndCoolingEntry() {
        // The home screen's estimate on battery is the hours of use that the power screens show;
        // plugging in afterwards keeps it.
        homeBattery(57, BatteryManager.BATTERY_STATUS_DISCHARGING)
        // The day count was last raised two days ago.
        PrefUtils.put("power_day", 3)
        // Two days in milliseconds earlier, so the stored day count of 3 shows as 4 on the finish
        // screen.
        PrefUtils.put("power_day_time", Date().time - 2 * 86_400_000L)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Discharging at 57% gives an estimate of 9 h 30 min.
        assertEquals("9小时30分钟", text(home.get(), R.id.tv_time1))
        homeBattery(57, BatteryManager.BATTERY_STATUS_CHARGING)
        // Charging is set before the home screen is torn down, so the power screen's 9h30m shows
        // that the earlier estimate is kept.
        home.pause().stop().destroy()
        val p = start(KSDPowerOptimizationActivity::class.java)
        assertEquals("9h30m", text(p, R.id.tv_available_time))
        // After 3 s the screen starts the finish screen with type 1, which means a detection ran.
        idle(3000)
        val i = next()
        assertEquals(1, i.getIntExtra("type", 0))
        val f = Robolectric.buildActivity(KSDPowerOptimizationFinishActivity::class.java, i).setup().get()
        battery(365)
        val added = PrefUtils.getInt("addtime")
        assertTrue(added in 15..30)
        val minutes = 30 + added
        // Worked example: added = 20 gives minutes = 50 and 预计可用9小时50分钟, while added = 30 gives 60
        // and 10小时0分钟.
        assertEquals("预计可用${9 + minutes / 60}小时${minutes % 60}分钟", text(f, R.id.tv_available_time))
        assertEquals("延长可用时间：${added}分钟", text(f, R.id.tv_add_time))
        assertEquals("4", text(f, R.id.tv_day))
        assertEquals("优秀", text(f, R.id.tv_health))
        assertEquals("Li-ion", text(f, R.id.tv_technology))
        assertEquals("36℃", text(f, R.id.tv_temp))
        // batteryTime 9.5 is the 9 h 30 min estimate in hours.
        assertEquals(36.0 to 9.5, KSDAConfig.getInstance().run { temperature to batteryTime })
        assertEquals("4.2V", text(f, R.id.tv_voltage))
        click(f, R.id.tv_cooling)
        assertEquals(KSDPhoneCoolingActivity::class.java.name, next().component!!.className)
        // A second finished run adds its own bonus.
        val again = Robolectric.buildActivity(KSDPowerOptimizationFinishActivity::class.java, i).setup().get()
        // The second finish screen adds a fresh 15–30 minutes to the stored "addtime" but leaves
        // the day count at 4.
        assertTrue(PrefUtils.getInt("addtime") - added in 15..30)
        assertEquals("4", text(again, R.id.tv_day))
        // Within 15 minutes the detection is skipped.
        start(KSDPowerOptimizationActivity::class.java)
        // Within 15 minutes the detection is skipped, so type 0 is sent instead of 1.
        assertEquals(0, next().getIntExtra("type", -1))
    }

    @Test
    fun phoneCoolingScansStoresTimeAndReturns301() {
        KSDAConfig.getInstance().temperature = 41.0
        // The one extra installed package is the single row the cooling list shows.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.game" })
        val pc = start(KSDPcActivity::class.java)
        assertEquals("当前手机温度41°，降温可缓解手机发热", text(pc, R.id.tv_tem_tip))
        // At 41° the label uses 0xFFFA7A48, and after result 301 it switches to 0xFF593FFD.
        assertEquals(0xFFFA7A48.toInt(), pc.findViewById<TextView>(R.id.tv_temp_c).currentTextColor)
        click(pc, R.id.tv_to_cooling)
        val i = next()
        val c = start(KSDPhoneCoolingActivity::class.java)
        assertEquals(1, c.findViewById<RecyclerView>(R.id.rv_app).adapter!!.itemCount)
        // Five steps of 800 ms run 4 s of looper time, enough for the scan to finish, store its
        // time and set result 301.
        repeat(5) { idle(800) }
        assertTrue(Date().time - PrefUtils.getLong("start_cooling_time") < 60000)
        assertEquals(301, shadowOf(c).resultCode)
        val fin = next()
        assertEquals(1, fin.getIntExtra("type", 0))
        shadowOf(pc).receiveResult(i, 301, null)
        assertEquals(0xFF593FFD.toInt(), pc.findViewById<TextView>(R.id.tv_temp_c).currentTextColor)
        val f = Robolectric.buildActivity(KSDPhoneColingFinshActivity::class.java, fin).setup().get()
        battery(410)
        assertEquals("50%", text(f, R.id.tv_electricity))
        // Both a 4° and a 5° drop from 41.0 are accepted.
        assertTrue(text(f, R.id.tv_tem) in listOf("成功降温4°C", "成功降温5°C"))
        // A second cooling within 30 minutes has nothing to do.
        start(KSDPhoneCoolingActivity::class.java)
        // Within 30 minutes of "start_cooling_time" the cooling screen goes straight to its finish
        // screen with type 0.
        assertEquals(0, next().getIntExtra("type", -1))
    }
}
