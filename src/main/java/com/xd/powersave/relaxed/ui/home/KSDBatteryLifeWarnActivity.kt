package com.xd.powersave.relaxed.ui.home

import android.content.Intent
import android.os.Bundle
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
        mapOf(
            R.id.tv_power_optimization to KSDPowerOptimizationActivity::class.java,
            R.id.tv_power_mode to KSDModeActivity::class.java,
            R.id.tv_charging_history to KSDChargingHistoryActivity::class.java,
            R.id.tv_optimize_battery to KSDOptimizeBatteryActivity::class.java
        ).forEach { (id, screen) ->
            findViewById<View>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
    }

    override fun initData() {
    }
}
