/*
 * Summarises the phone's power-related settings after optimising. Screen-off timeout, brightness
 * and auto-rotation are read live from Settings.System. Sync, touch vibration and Bluetooth come
 * from the flags stored in PrefUtils under "synchro", "shock" and "bluetooth".
 */
package com.xd.powersave.relaxed.ui.home

import android.os.Bundle
import android.provider.Settings
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import kotlinx.android.synthetic.main.sj_activity_opt_finish.*

/** The result of KSDOptimizeBatteryActivity, read back from the system settings and the stored flags. */
class KSDOptFinishActivity : BaseKSDActivity() {
    override fun setLayoutId(): Int = R.layout.sj_activity_opt_finish

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, rl_top)
        iv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        // SCREEN_OFF_TIMEOUT is in milliseconds, so 30000 shows as 30 seconds; a missing setting
        // reads as 0.
        val timeout = Settings.System.getInt(contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 0) / 1000
        // Brightness is read on a 0..255 scale and multiplied before dividing to keep integer
        // precision, e.g. 128 * 100 / 255 = 50.
        val light = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0) * 100 / 255
        val rotation = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
        tv_result.text = "息屏时间：${timeout}秒\n屏幕亮度：$light%\n屏幕旋转：${state(rotation)}\n" +
                "自动同步：${state(PrefUtils.getBoolean("synchro"))}\n触控震动：${state(PrefUtils.getBoolean("shock"))}\n" +
                "蓝牙：${state(PrefUtils.getBoolean("bluetooth"))}"
    }

    private fun state(on: Boolean) = if (on) "开启" else "已关闭"
}
