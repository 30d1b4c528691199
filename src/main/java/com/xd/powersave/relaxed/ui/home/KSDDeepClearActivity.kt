/*
 * Runs a timed deep-clean animation that lowers the shared memory total by a random 0.1 to 0.4 and
 * counts it out in GB, then opens KSDFinishActivity with from_statu 1 and closes. initData stores
 * the scan time in preferences. initView skips the animation and goes straight to the finish
 * screen when that stored time is under five minutes old. The back key is swallowed while this
 * screen is shown.
 */
package com.xd.powersave.relaxed.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.NumberRounder
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.view.NumberAnimTextView
import java.util.Date
import java.util.Random

class KSDDeepClearActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_deep_clear
    }

    override fun initData() {
        PrefUtils.put("deepscan_time", Date().time)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true   //不给后退
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "yjsdw_deepclear")
        // Elapsed milliseconds since the stored deepscan_time; the limit below, 1000*60*5, is
        // 300000 ms.
        val stamp: Long = Date().time - PrefUtils.getLong( "deepscan_time")
        if ((stamp) < 1000 * 60 * 5) { //5分钟内进入
            var finishIntent=Intent(this,KSDFinishActivity::class.java)
            finishIntent.putExtra("from_statu",1)
            startActivity(finishIntent)
            finish()
        }

        findViewById<NumberAnimTextView>(R.id.natv).setDuration(3000)
        // Stops here after the early redirect, so the memory value is not lowered and no listener
        // is set.
        if (isFinishing) {
            return
        }
        // Subtracts (1 + nextInt(4)) * 0.1, a value from 0.1 to 0.4. For example, 4.0 with a draw
        // of 2 becomes 3.8 before being rounded to one decimal, and the new value stays in the
        // shared config instance.
        KSDAConfig.getInstance().memoryTotal=NumberRounder.round(KSDAConfig.getInstance().memoryTotal - (1 + Random().nextInt(4)) * 0.1,1)
        findViewById<NumberAnimTextView>(R.id.natv).setNumberString("${KSDAConfig.getInstance().memoryTotal}", "0")
        findViewById<NumberAnimTextView>(R.id.natv).setPostfixString("GB")
        findViewById<NumberAnimTextView>(R.id.natv).setOnEndLisenter(object : NumberAnimTextView.OnEndListener{
            override fun onEndListener() {
                // Avoids launching the finish screen a second time if the activity is already
                // closing when the count ends.
                if (isFinishing) {
                    return
                }
                // Assigns the finish intent to the activity's own intent property before launching
                // it.
                intent = Intent(this@KSDDeepClearActivity, KSDFinishActivity::class.java)
                intent.putExtra("from_statu",1)
                startActivity(intent)
                finish()
            }

        })
    }
}
