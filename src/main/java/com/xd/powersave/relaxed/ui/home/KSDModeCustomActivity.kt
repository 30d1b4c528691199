/*
 * initData reads the current brightness, rotation and three saved switches into the controls. save
 * writes the choices to system settings and preferences, then returns to the caller.
 */
package com.xd.powersave.relaxed.ui.home

import android.os.Bundle
import android.provider.Settings
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import kotlinx.android.synthetic.main.sj_activity_mode_custom.*

/**
 * Power mode 1: the user picks each setting. Saving writes them and returns result 1002, which
 * KSDModeActivity takes as the choice of mode 1.
 */
class KSDModeCustomActivity : BaseKSDActivity() {
    override fun setLayoutId(): Int = R.layout.sj_activity_mode_custom

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, rl_top)
        iv_back.setOnClickListener { finish() }
    }

    // Brightness levels 0 to 3 are the manual values 63, 126, 189 and 252; level 4 is automatic.
    override fun initData() {
        val auto = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) ==
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
        // Integer division turns brightness into a level: 200 / 64 gives 3, 255 gives 3, and the
        // default 63 gives 0.
        sb_light.progress = if (auto) 4 else Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 63) / 64
        sw_rotation.isChecked = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
        // These three switches have no system value to read back, so they come from preferences.
        sw_shock.isChecked = PrefUtils.getBoolean("shock")
        sw_synchro.isChecked = PrefUtils.getBoolean("synchro")
        sw_bluetooth.isChecked = PrefUtils.getBoolean("bluetooth")
        tv_save.setOnClickListener { save() }
    }

    // Writing system settings needs the write-settings grant; without it the first putInt throws a
    // SecurityException and nothing after it is saved.
    private fun save() {
        val level = sb_light.progress
        if (level == 4) {
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
        } else {
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
            // Level 2 is written as (2 + 1) * 63 = 189, which reads back as 189 / 64 = 2, so a
            // saved level shows again unchanged.
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, (level + 1) * 63)
        }
        PrefUtils.put("light_level", level)
        Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, if (sw_rotation.isChecked) 1 else 0)
        PrefUtils.put("screen_rotation", sw_rotation.isChecked)
        PrefUtils.put("shock", sw_shock.isChecked)
        PrefUtils.put("synchro", sw_synchro.isChecked)
        PrefUtils.put("bluetooth", sw_bluetooth.isChecked)
        // The result is set before finish so the caller receives it; leaving through iv_back gives
        // no result 1002.
        setResult(1002)
        finish()
    }
}
