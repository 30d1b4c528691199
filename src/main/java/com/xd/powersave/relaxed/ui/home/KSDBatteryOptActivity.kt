/*
 * Runs a battery optimization sequence: one Lottie animation plays while a percentage counts from
 * 0 to 100, then a second animation plays and a three-second timer opens KSDFinishActivity with
 * from_statu 3 and closes this screen. If the stored battery_time is less than five minutes old,
 * initView goes to the same finish screen at once. Back key presses are swallowed, so the sequence
 * cannot be left partway through.
 */
package com.xd.powersave.relaxed.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.model.KSDMessageWrap
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.view.NumberAnimTextView
import java.util.Date
import org.greenrobot.eventbus.EventBus

class KSDBatteryOptActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_battery_opt
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initView(bundle: Bundle?) {

        MobclickAgent.onEvent(this,  "yjsdw_battery")
        // Skip the optimization animation if it ran within the last 5 minutes
        if (Date().time - PrefUtils.getLong("battery_time") < 300000) {
            // Assigning intent replaces this activity's own intent before launching it, with the
            // same from_statu value 3 the timer path sends.
            intent = Intent( this@KSDBatteryOptActivity, KSDFinishActivity::class.java)
            intent.putExtra("from_statu", 3)
            startActivity(intent)
            cdTimer.cancel()
            this@KSDBatteryOptActivity.finish()
            // Returning here skips all view setup, so no animation starts on a screen that is
            // already finishing.
            return
        }
        StatusBarHelper.applyTopPadding(this,findViewById<RelativeLayout>(R.id.rl_battery))
        findViewById<LottieAnimationView>(R.id.iv_battery_opt)
            .setAnimation("cqsdsm.json")

        findViewById<LottieAnimationView>(R.id.iv_battery_opt)
            .playAnimation()
        findViewById<NumberAnimTextView>(R.id.tv_per).duration = 3000
        findViewById<NumberAnimTextView>(R.id.tv_per).setNumberString("0", "100")
        findViewById<NumberAnimTextView>(R.id.tv_per).postfixString = "%"
        // Runs when the 3000 ms count ends. The isFinishing check keeps the timer and second
        // animation from starting on a closing screen, so a full run takes about six seconds.
        findViewById<NumberAnimTextView>(R.id.tv_per).setOnEndLisenter {
            if (this@KSDBatteryOptActivity.isFinishing) return@setOnEndLisenter
            cdTimer.start()
            findViewById<NumberAnimTextView>(R.id.tv_per).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_battery_text2).visibility = View.INVISIBLE
            findViewById<LottieAnimationView>(R.id.iv_battery_opt)
                .setAnimation("cqsdql.json")
            findViewById<LottieAnimationView>(R.id.iv_battery_opt)
                .playAnimation()
        }
    }

    override fun initData() {

        PrefUtils.put("battery_time",  Date().time)
        EventBus.getDefault().post(KSDMessageWrap.getInstance("notifi"))
    }


    /**
     * Created with the activity but started only from the count-end listener. It runs 3000 ms and
     * its 1000 ms ticks do nothing, so only onFinish has an effect.
     */
    private val cdTimer = object : CountDownTimer(3000, 1000) {
        override fun onFinish() {
            if (this@KSDBatteryOptActivity.isFinishing)return
            intent=Intent(  this@KSDBatteryOptActivity, KSDFinishActivity::class.java)
            intent.putExtra("from_statu",3)
            startActivity(intent)
            this@KSDBatteryOptActivity.finish()
        }

        override fun onTick(millisUntilFinished: Long) {}
    }

    /**
     * Consumes every back key event, both down and up, before normal handling. Together with the
     * empty onBackPressed, this stops the user leaving before the timer finishes.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {

    }
}
