/*
 * Shows a short power-optimization screen, then opens the finish screen. initView reads the saved
 * "start_detection_time": if it is recent, the finish screen opens at once with type 0. Otherwise
 * the screen shows the configured available hours, saves a new timestamp and starts the timer,
 * which opens the finish screen with type 1. initView starts the timer and onDestroy cancels it.
 */
package com.xd.powersave.relaxed.ui.phonecool

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.RelativeLayout
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import java.util.Date
import kotlin.math.abs

class KSDPowerOptimizationActivity : BaseKSDActivity() {

    /**
     * Runs for three seconds and ticks once a second. The ticks do nothing; only onFinish acts.
     */
    private val cdTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        // The timer is cancelled only at destroy, so this check stops it from opening the result
        // screen once the activity is already finishing.
        override fun onFinish() {
            if (isFinishing) {
                return
            }
            val intent =
                Intent(this@KSDPowerOptimizationActivity, KSDPowerOptimizationFinishActivity::class.java)
                    .putExtra("type", 1)
            startActivity(intent)
            finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_power_optimization
    }

    /**
     * Back presses are ignored because super is not called, so the countdown cannot be left this
     * way.
     */
    override fun onBackPressed() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // This flag is set on every entry, including the early forward below.
        PrefUtils.put("isFirst1", true)
        // A detection within the last 15 minutes goes straight to the result screen
        if (Date().time - PrefUtils.getLong("start_detection_time") < 15 * 60 * 1000) {
            startActivity(
                Intent(this, KSDPowerOptimizationFinishActivity::class.java).putExtra(
                    "type",
                    0
                )
            )

            finish()
            return
        }
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_battery))
        if (KSDAConfig.getInstance()
                .getAvailableHours() > 0
        ) {
            // Splits the fraction into hours and minutes. For example, 2.75 hours gives hour 2 and
            // minute 45, shown as "2h45m".
            val hour = KSDAConfig.getInstance()
                .getAvailableHours()
                .toInt()
            val minute =
                ((KSDAConfig.getInstance().getAvailableHours() - hour) * 60).toInt()
            val ss =
                SpannableString(abs(hour).toString() + "h" + abs(minute).toString() + "m")
            // The second argument true means the size is in dp. Searching from 0 finds the first
            // "h", and the digits cannot contain one.
            ss.setSpan(
                AbsoluteSizeSpan(16, true), ss.indexOf(
                    "h",
                    0,
                    false
                ), ss.indexOf(
                    "h",
                    0,
                    false
                ) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                AbsoluteSizeSpan(16, true), ss.indexOf(
                    "m",
                    0,
                    false
                ), ss.indexOf(
                    "m",
                    0,
                    false
                ) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tv_available_time).text = ss
        }
        // The timestamp is only renewed on this path, so reopening within the window skips the
        // countdown.
        PrefUtils.put("start_detection_time", Date().time)
        cdTimer.start()
    }


    override fun onDestroy() {
        super.onDestroy()
        cdTimer.cancel()
    }

    override fun initData() {


    }
}
