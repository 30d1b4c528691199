/*
 * Shows a live charging screen fed by KSDBatteryViewModel. It closes with result code 401 when the
 * charger is unplugged. On each level change it updates the percent text, the wave progress, the
 * battery icon and an estimated time to full. The estimate assumes 10 minutes per missing percent,
 * and getTime formats it as hour and minute text whose unit characters are then shrunk with spans.
 * Every level event is also passed to BatteryStatsRecorder with the current time, and back, the
 * back arrow and unplugging all leave with the same 401 result.
 */
package com.xd.powersave.relaxed.ui.home

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.BatteryStatsRecorder
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.view.WaveProgress
import com.xd.powersave.relaxed.ui.phonecool.KSDBatteryViewModel
import kotlin.math.abs

class KSDChargingPowerActivity : BaseKSDActivity() {


    override fun setLayoutId(): Int {
        return R.layout.sj_activity_charging_power
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        PrefUtils.put("isFirst1",true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            setResult(401, Intent())
            finish()
        }

        StatusBarHelper.applyTopPadding(this,findViewById<RelativeLayout>(R.id.rl_battery))
        // Increments a stored open counter; the start value for a missing key is whatever getInt
        // returns by default.
        PrefUtils.put("open_power_charging_count",PrefUtils.getInt("open_power_charging_count")+1)

        val model = ViewModelProviders.of(this).get(KSDBatteryViewModel::class.java)
        with(model) {
            // Any event whose isConnected is false ends the screen, so it stays open only while
            // connected events keep arriving.
            batteryConnectEventMutableLiveData.observe(this@KSDChargingPowerActivity, Observer { connected ->
                if (!connected.isConnected) {
                    setResult(401, Intent())
                    finish()
                }
            })
            batteryChangeEventMutableLiveData.observe(this@KSDChargingPowerActivity, Observer {
                val battery = it.percent
                findViewById<TextView>(R.id.tv_electricity).text = "${it.percent}%"

                findViewById<WaveProgress>(R.id.main_wp).setValue(it.percent.toFloat())
                findViewById<WaveProgress>(R.id.main_wp).maxValue = 100f
                // Picks one of five icons by percent; a value below 0 matches no branch and leaves
                // the previous icon shown.
                if (battery in 0..4) {
                    findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery)
                } else if (battery in 5..20) {
                    findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_one)
                } else if (battery in 21..50) {
                    findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_two)
                } else if (battery in 51..95) {
                    findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_three)
                } else if (battery > 95) {
                    findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_four)
                }
                if (battery != 100){
                    // Estimates 10 minutes per missing percent, converted to hours: at 73% this is
                    // 27*10/60 = 4.5 hours, which getTime turns into 4小时30分钟. Passing type 0 keeps
                    // the value out of KSDAConfig.
                    val hour = getTime((100 - battery) * 10f /60,0)
                    val spannableHour = SpannableString(hour)
                    // Each span runs from the unit's first character through indexOf of its second
                    // character plus one, setting that unit to 14 dp while the digits keep the
                    // view's own size.
                    spannableHour.setSpan(AbsoluteSizeSpan(14, true), hour.indexOf("小"), hour.indexOf("时") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableHour.setSpan(AbsoluteSizeSpan(14, true), hour.indexOf("分"), hour.indexOf("钟") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.tv_available_time).text = spannableHour
                    findViewById<TextView>(R.id.tv_available_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_tip).text = "充电预估"
                }else{
                    // At exactly 100 the estimate is hidden and the tip switches to the full
                    // label.
                    findViewById<TextView>(R.id.tv_available_time).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_tip).text = "已充满"
                }


                // Records every level event with a wall-clock timestamp, even when the percent has
                // not changed since the last one.
                BatteryStatsRecorder.record(
                    System.currentTimeMillis(),
                    it.percent
                )
            })
        }
    }

    /**
     * 计算剩余预估时间
     */
    private fun getTime(hours: Float, type: Int): String {
        // Whole hours are truncated toward zero and the leftover fraction times 60 becomes
        // minutes, also truncated; abs drops any sign, so a negative input still prints positive
        // numbers.
        val valH: Int = hours.toInt()
        val valM: Int = ((hours - valH) * 60).toInt()
        // Only type 1 stores the raw hour value in the shared config.
        if (type == 1) {
            KSDAConfig.getInstance().batteryTime = hours.toDouble()
        }
        return abs(valH).toString() + "小时" + (abs(valM)).toString() + "分钟"
    }

    override fun onBackPressed() {
        setResult(401, Intent())
        finish()
        super.onBackPressed()
    }
}
