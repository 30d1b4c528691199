/*
 * Screen that shows the phone temperature from KSDAConfig as a number, a tip text and a circular
 * progress, with a button that opens KSDPhoneCoolingActivity for a result. initView binds the back
 * and cooling buttons, then fills in the data and colours. onResume refills the temperature values
 * each time the screen comes back. The colour set depends on how long ago the start_cooling_time
 * preference was set, and it is recomputed only in initView and when the cooling screen returns
 * result 301.
 */
package com.xd.powersave.relaxed.ui.phonecool

import android.content.Intent
import android.os.Bundle

import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import kotlinx.android.synthetic.main.fragment_phone_cooling.*

import java.util.Date

class KSDPcActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int = R.layout.fragment_phone_cooling


    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarHelper.applyTopPadding(this, rl_waste)
        showData()
        ClickBinder.bind(rl_waste, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        ClickBinder.bind(tv_to_cooling, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                // Request code 300 is matched in onActivityResult, and only result 301 from that
                // screen refreshes the colours.
                startActivityForResult(
                    Intent(this@KSDPcActivity, KSDPhoneCoolingActivity::class.java),
                    300
                )
            }
        })
        refreshUi()
    }


    private fun showData() {


        // toInt drops the fraction, so a temperature of 38.7 shows as 38.
        tv_temp_one.text = KSDAConfig.getInstance().getTemperature().toInt().toString()
        // Progress is twice the temperature: 38.7 gives 77.4.
        circle_progress.setProgress(KSDAConfig.getInstance().getTemperature().toFloat() * 2, true)
        tv_tem_tip.text =
            "当前手机温度" + KSDAConfig.getInstance().getTemperature().toInt() + "°，降温可缓解手机发热"

    }

    /**
     * Chooses the colour set from the time elapsed since start_cooling_time. A value saved 10
     * minutes ago gives 600000 ms, which is under 1800000, so the green-labelled set is used.
     * Otherwise the default set is applied.
     */
    private fun refreshUi() {
        // Cooled within the last 30 minutes
        if (Date().getTime() - PrefUtils.getLong("start_cooling_time") < 1800000) {
            circle_progress.setBackgroundCircleColor(resources.getColor(R.color.color_E6EDFE))
            circle_progress.setProgressColor(resources.getColor(R.color.color_593FFD))
            iv_tem.setImageResource(R.mipmap.ic_tem_label_green)
            tv_temp_one.setTextColor(resources.getColor(R.color.color_593FFD))
            tv_temp_c.setTextColor(resources.getColor(R.color.color_593FFD))
            tv_to_cooling.setBackgroundResource(R.drawable.shape_phone_green_22)
        } else {
            circle_progress.setBackgroundCircleColor(resources.getColor(R.color.color_FEF3E9))
            circle_progress.setProgressColor(resources.getColor(R.color.color_FA7A48))
            iv_tem.setImageResource(R.mipmap.ic_tem_label)
            tv_temp_one.setTextColor(resources.getColor(R.color.color_FA7A48))
            tv_temp_c.setTextColor(resources.getColor(R.color.color_FA7A48))
            tv_to_cooling.setBackgroundResource(R.drawable.shape_phone_22)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 300) {
            if (resultCode == 301) {
                refreshUi();
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Only the temperature values are refreshed here. The colour set changes only through
        // initView or onActivityResult.
        showData()
    }

}
