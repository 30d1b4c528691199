/*
 * Each tap on this battery-care screen opens another screen. Three entries start their activity
 * directly from a table of view ids. The optimize entry opens its screen only once the app may
 * write system settings.
 */
package com.xd.powersave.relaxed.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.ui.phonecool.KSDPowerOptimizationActivity
import com.xd.powersave.relaxed.util.StatusBarHelper

/**
 * Battery care, the home entry tv_home_dcyj: one entry for each battery screen.
 */
class KSDBatteryLifeWarnActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int = R.layout.sj_activity_battery_life_warn

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<View>(R.id.rl_top))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        // A new entry needs only one more id-to-activity pair here; each click builds a fresh
        // Intent for its activity.
        mapOf(
            R.id.tv_power_optimization to KSDPowerOptimizationActivity::class.java,
            R.id.tv_power_mode to KSDModeActivity::class.java,
            R.id.tv_charging_history to KSDChargingHistoryActivity::class.java
        ).forEach { (id, screen) ->
            findViewById<View>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
        // The optimization writes system settings: without that grant the system screen asks for it first.
        findViewById<View>(R.id.tv_optimize_battery).setOnClickListener {
            // canWrite is checked on every tap, so a grant made on the system screen takes effect
            // on the next tap without reopening this one.
            startActivity(if (Settings.System.canWrite(this)) Intent(this, KSDOptimizeBatteryActivity::class.java)
            else Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:$packageName")))
        }
    }

    override fun initData() {
    }
}
