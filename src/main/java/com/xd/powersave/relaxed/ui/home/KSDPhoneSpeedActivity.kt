/*
 * Runs a two-second speed-up screen and then opens the shared result screen with from_statu 2.
 * initView compares the current time with the time stored under speed_time, and if less than five
 * minutes have passed it opens the result screen at once. Otherwise it stores a random net_speed
 * value and starts the countdown, whose onFinish opens the result screen. initData writes the
 * current time under speed_time, and back key presses are swallowed at dispatch.
 */
package com.xd.powersave.relaxed.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.PrefUtils
import java.util.Date
import java.util.Random

class KSDPhoneSpeedActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_phone_speed
    }

    // The back key is swallowed while speeding up
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
    }

    override fun initData() {
        // initView's five-minute check reads this key, so the call order of initData and initView
        // decides whether it compares against this visit's time.
        PrefUtils.put("speed_time", Date().time)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "yjsdw_phonespeed")
        // Example: a time stored 90000 ms ago is below 5 * 60 * 1000 = 300000, so the timer is
        // skipped.
        val time = Date().time - PrefUtils.getLong("speed_time")

        // Sped up within the last five minutes: go straight to the result screen
        if (time < 5 * 60 * 1000) {
            intent = Intent(this, KSDFinishActivity::class.java)
            intent.putExtra("from_statu", 2)
            startActivity(intent)
            cdTimer.cancel()
            finish()
            return
        }

        // nextInt(10) yields 0 to 9, so net_speed ends up between 15 and 24.
        PrefUtils.put("net_speed", Random().nextInt(10) + 15)
        cdTimer.start()
    }

    /**
     * Counts 2000 ms with 1000 ms ticks that do nothing, so only onFinish matters. The timer is
     * built when the activity is constructed, so initView can already start or cancel it.
     */
    private val cdTimer: CountDownTimer = object : CountDownTimer(2 * 1000.toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            // Skips the launch if the activity is already closing, for example after a back press.
            if (isFinishing) return
            intent = Intent(this@KSDPhoneSpeedActivity, KSDFinishActivity::class.java)
            intent.putExtra("from_statu", 2)
            startActivity(intent)
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        cdTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }
}
