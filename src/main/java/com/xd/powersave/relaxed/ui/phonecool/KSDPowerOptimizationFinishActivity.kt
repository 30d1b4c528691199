/*
 * Shows the screen reached after a power optimization: a styled estimate of remaining battery
 * time, a stored total of "extended" minutes, a count of distinct days of use, live battery
 * statistics and a cooling entry point. All the work happens in initView, in order. The time
 * estimate and extended total run only when KSDAConfig's batteryTime is positive. The day counter
 * reads and writes power_day and power_day_time through isToday. Battery readings arrive from a
 * KSDBatteryViewModel LiveData observed for the activity's lifecycle.
 */
package com.xd.powersave.relaxed.ui.phonecool

import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.view.CircleProgressView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random

/**
 * 耗电优化完成页面
 */
class KSDPowerOptimizationFinishActivity : BaseKSDActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.applyTopPadding(this, rl_top)
        findViewById<TextView>(R.id.tv_title).text = "耗电优化"

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val rand = Random()

        //预计可用时间
        val randomNum = rand.nextInt(16)
        // nextInt(16) yields 0..15, so the bonus is 15..30 minutes; the same value feeds both the
        // displayed estimate and the stored addtime total.
        var time = 15 + randomNum

        if (KSDAConfig.getInstance().batteryTime > 0) {
            // batteryTime is treated as fractional hours: hour keeps the integer part and min
            // turns the fraction into minutes plus the bonus, e.g. 3.75 with bonus 20 gives hour
            // 3, min 65, then the carry gives 4 hours 5 minutes.
            var hour = KSDAConfig.getInstance().batteryTime.toInt()
            var min =
                ((KSDAConfig.getInstance().batteryTime - hour) * 60).toInt() + time
            // The fraction contributes at most 59 and the bonus at most 30, so min stays below 90
            // and a single carry is enough.
            if (min >= 60) {
                hour += 1
                min -= 60
            }

            val ss = SpannableString("预计可用${Math.abs(hour)}小时${Math.abs(min)}分钟")

            // Each label segment ("预计可用", "小时", "分钟") is found by indexOf on a character that
            // occurs once, and gets 16dp text here and grey below; the numbers keep the TextView's
            // own style.
            ss.setSpan(
                AbsoluteSizeSpan(16, true), 0, ss.indexOf("用") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                AbsoluteSizeSpan(16, true),
                ss.indexOf("小"),
                ss.indexOf("时") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                AbsoluteSizeSpan(16, true),
                ss.indexOf("分"),
                ss.indexOf("钟") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 字体颜色
            ss.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_666666)), 0, ss.indexOf("用") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_666666)),
                ss.indexOf("小"),
                ss.indexOf("时") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            ss.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_666666)),
                ss.indexOf("分"),
                ss.indexOf("钟") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            findViewById<TextView>(R.id.tv_available_time).text = ss

            // Only type 1 adds the bonus to addtime, so opening the screen with any other type
            // just shows the stored total without raising it.
            val type = intent.getIntExtra("type", 0)
            if (type == 1) {
                PrefUtils.put("addtime", PrefUtils.getInt("addtime") + time)
            }

            // Totals under 60 show minutes alone; larger ones split into hours and remainder, e.g.
            // 135 shows 2小时15分钟.
            if (PrefUtils.getInt("addtime") < 60) {
                findViewById<TextView>(R.id.tv_add_time).text = "延长可用时间：${PrefUtils.getInt("addtime")}分钟"
            } else if (PrefUtils.getInt("addtime") > 0) {
                findViewById<TextView>(R.id.tv_add_time).text =
                    "延长可用时间：${PrefUtils.getInt("addtime") / 60}小时${PrefUtils.getInt("addtime") % 60}分钟"
            }

        }

        // The day count rises on first use (stored 0) or when it was last raised on a different
        // calendar day.
        var num = PrefUtils.getInt("power_day")
        if (num == 0 || isToday() == false) {
            num += 1
            PrefUtils.put("power_day", num)
            // Stamping the current time makes isToday return true for the rest of this calendar
            // day, so the count rises at most once per day.
            PrefUtils.put("power_day_time", Date().time)
        }
        findViewById<TextView>(R.id.tv_day).text = num.toString()

        // The ViewModel is scoped to this activity and the observer to its lifecycle, so the views
        // are only updated while the activity is active.
        ViewModelProviders.of(this).get(KSDBatteryViewModel::class.java).batteryChangeEventMutableLiveData.observe(this,
            Observer { batteryChangeEvent ->

                if (batteryChangeEvent.batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                    // Only BATTERY_HEALTH_GOOD and BATTERY_HEALTH_COLD get their own labels; every
                    // other health value shows 较差.
                    findViewById<TextView>(R.id.tv_health).text = "优秀"
                } else if (batteryChangeEvent.batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                    findViewById<TextView>(R.id.tv_health).text = "良好"
                } else {
                    findViewById<TextView>(R.id.tv_health).text = "较差"
                }

                findViewById<TextView>(R.id.tv_technology).text = batteryChangeEvent.technology

                if (!batteryChangeEvent.batteryTem.isNullOrEmpty()) {
                    val circle_progress = findViewById<CircleProgressView>(R.id.circle_progress)
                    // The progress value is twice the temperature, e.g. 35 becomes 70.
                    circle_progress.setProgress(
                        batteryChangeEvent.batteryTem!!.toFloat() * 2,
                        true
                    )

                    findViewById<TextView>(R.id.tv_temp).text =
                        batteryChangeEvent.batteryTem!!.toInt().toString() + "℃"
                    findViewById<TextView>(R.id.tv_temp_one).text =
                        batteryChangeEvent.batteryTem!!.toInt().toString()
                    // The latest reading is also stored in the KSDAConfig singleton.
                    KSDAConfig.getInstance().temperature = batteryChangeEvent.batteryTem!!.toDouble()
                }

                findViewById<TextView>(R.id.tv_voltage).text = batteryChangeEvent.batteryVoltage

            })

        // 30 * 60 * 1000 is 1,800,000 ms. If start_cooling_time is less than 30 minutes old, the
        // button is restyled as already optimal and gets no click handler.
        if (Date().time - PrefUtils.getLong("start_cooling_time") < 30 * 60 * 1000) {
            //间隔30分钟
            //已经是最优状态
            findViewById<LinearLayout>(R.id.ly_cooling_bg).setBackgroundResource(R.drawable.shape_main_8)
            findViewById<TextView>(R.id.tv_cooling).text = "已是最优状态"
            findViewById<TextView>(R.id.tv_cooling).setTextColor(resources.getColor(R.color.colorAccent))
        } else {
            // Otherwise a tap opens KSDPhoneCoolingActivity.
            ClickBinder.bind(findViewById<TextView>(R.id.tv_cooling), object : ClickBinder.OnEventClickListener {
                override
                fun onEventClick() {
                    startActivity(
                        Intent(
                            this@KSDPowerOptimizationFinishActivity,
                            KSDPhoneCoolingActivity::class.java
                        )
                    )
                }
            })
        }

    }

    /**
     * Compares the calendar date of power_day_time with today in the default time zone. It
     * returns true when no time is stored (0), so only the num == 0 branch can count that case.
     */
    private fun isToday(): Boolean {
        val logData = PrefUtils.getLong("power_day_time")
        if (logData != 0L) {
            // The stored millisecond time is formatted as yyyyMMdd in the default time zone, and
            // year, month and day are cut from fixed positions 0-4, 4-6 and 6-8.
            val date = SimpleDateFormat("yyyyMMdd").format(logData)
            val year_log = date.substring(0, 4).toInt()
            val month_log = date.substring(4, 6).toInt()
            val day_log = date.substring(6, 8).toInt()

            val calendar = Calendar.getInstance()

            val year_now = calendar.get(Calendar.YEAR)
            // Calendar.MONTH counts from 0, so 1 is added to match the formatted month, which
            // counts from 1.
            val month_now = calendar.get(Calendar.MONTH) + 1
            val day_now = calendar.get(Calendar.DAY_OF_MONTH)

            if (year_log != year_now) {
                return false
            }
            if (month_log != month_now) {
                return false
            }
            if (day_log != day_now) {
                return false
            }
        }
        return true
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        // The layout name is used exactly as the resource is spelled.
        return R.layout.activity_power_optimizaiton_finish
    }
}
