/*
 * Shows a cooling screen where an animated number moves from the getTemperature value to the
 * getCooledTemperature value over five seconds, then opens the shared result screen with
 * from_statu 11. initView first checks the time stored under cooling_time, and if less than five
 * minutes have passed it skips the animation and opens the result screen at once. initData stores
 * the current time under that key and posts a notifi message, and onPause posts a show message,
 * both on the default EventBus. Back key presses are swallowed at dispatch.
 */
package com.xd.powersave.relaxed.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.umeng.analytics.MobclickAgent
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.model.KSDMessageWrap
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.view.NumberAnimTextView
import java.util.Date
import org.greenrobot.eventbus.EventBus

class KSDPhoneHCoolingActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_hh_activity_cooling_phone
    }

    // The back key is swallowed while cooling
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initData() {
        // The five-minute check in initView compares against this key, so the order in which
        // initData and initView are called decides whether it sees this visit's time or an earlier
        // one.
        PrefUtils.put("cooling_time", Date().time)
        EventBus.getDefault().post(KSDMessageWrap.getInstance("notifi"))
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "paqlds_dcjw")
        // Elapsed milliseconds since the stored cooling time. Example: a value stored 2 minutes
        // ago gives 120000, below 5 * 60 * 1000 = 300000, so the shortcut below is taken.
        val time = Date().time - PrefUtils.getLong("cooling_time")

        // Cooled within the last five minutes: go straight to the result screen
        if (time < 5 * 60 * 1000) {
            // Sends the same from_statu value of 11 as the animation path, so both paths reach the
            // result screen in the same way.
            intent = Intent(this, KSDFinishActivity::class.java)
            intent.putExtra("from_statu", 11)
            cdTimer.cancel()
            startActivity(intent)
            finish()
            return
        }
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_cooling))

        // The animation lasts 5 * 1000 = 5000 ms, and its end triggers the listener below.
        findViewById<NumberAnimTextView>(R.id.ntv_tem).setDuration(5 * 1000L)
        findViewById<NumberAnimTextView>(R.id.ntv_tem).setNumberString(KSDAConfig.getInstance().getTemperature().toString(), ""+ KSDAConfig.getInstance().getCooledTemperature())
        findViewById<NumberAnimTextView>(R.id.ntv_tem).setPostfixString("℃")
        findViewById<NumberAnimTextView>(R.id.ntv_tem).setOnEndLisenter {
            // Stops a second launch of the result screen if the activity is already closing.
            if (isFinishing) return@setOnEndLisenter
            intent = Intent(this, KSDFinishActivity::class.java)
            intent.putExtra("from_statu", 11)
            startActivity(intent)
            finish()
        }

    }

    override fun onPause() {
        super.onPause()
        // Posts on every pause, including the pause caused by opening the result screen.
        EventBus.getDefault().post(KSDMessageWrap.getInstance("show"))
    }

    private val cdTimer: CountDownTimer = object : CountDownTimer(3 * 1000.toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            if (isFinishing) return
        }
    }

    /**
     * Cancels the timer, closes the screen and pauses Glide requests tied to this activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        cdTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }
}
