/*
 * Runs a network speed test screen, unless a test finished less than five minutes ago, in which
 * case it goes straight to the finish screen. Otherwise it starts placeholder counter animations,
 * starts the view model's test and observes its live data. Each update carries a step code and a
 * value: step 3 sets the delay, step 5 refreshes the live speed readout, the dial and the stored
 * maximum, and step 6 records the average. After step 6, a 500 ms delayed post saves the
 * completion time and opens the finish screen. Back presses are consumed, and onDestroy clears any
 * pending handler posts.
 */
package com.xd.powersave.relaxed.ui.netspeed

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.umeng.analytics.MobclickAgent
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.speed.FFSizeUtils
import com.xd.powersave.relaxed.speed.FFSpeedData
import com.xd.powersave.relaxed.speed.model.SpeedTestResult
import com.xd.powersave.relaxed.speed.viewmodel.FFSpeedViewModel
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.view.NumberAnimTextView
import com.xd.powersave.relaxed.ui.netspeed.view.SpeedTestView
import com.xd.powersave.relaxed.util.PrefUtils
import java.util.Date

class SJNetSpeedActivityFF : BaseKSDActivity() {
        /**
         * Collects the maximum speed, delay and average from the observer; it is assigned in
         * initView before the observer is registered, so no update sees it uninitialized.
         */
        lateinit var mSLSpeedInfo: SpeedTestResult
        private lateinit var mSLSpeedViewModel: FFSpeedViewModel
        /**
         * Created without an explicit looper, so it posts to the looper of the thread that builds
         * the activity; the delayed navigation runs here and onDestroy clears it.
         */
        val handler = Handler()
        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            // Consumes every back key event, both down and up, so back never leaves this screen;
            // all other keys go to the default dispatch.
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                return true
            }
            return super.dispatchKeyEvent(event)
        }

        override fun setLayoutId(): Int {
            return R.layout.cs_activity_net_speed
        }

        override fun initView(savedInstanceState: Bundle?) {
            MobclickAgent.onEvent(this, "nettest")
            val nowTime = Date().time
            val pref = PrefUtils.getLong("net_time")
            // The cooldown is 5 * 60 * 1000 = 300000 ms. For example, a "net_time" saved two
            // minutes ago gives 120000 < 300000, so the test is skipped.
            if (nowTime - pref < 5 * 60 * 1000) {
                val intent = Intent(this,
                    SJFinishActivityFF::class.java)
                // This is the same extra value the normal completion path sends, so the finish
                // screen receives identical input on both routes.
                intent.putExtra("from_statu", 6)
                startActivity(intent)
                finish()
                // The early return keeps the views and the view model from being set up on an
                // activity that is already finishing.
                return
            }
            // Each counter gets a start string, an end string and a 2000 ms duration; real values
            // later overwrite the text directly.
            findViewById<NumberAnimTextView>(R.id.tv_nds).setNumberString("10", "20")
            findViewById<NumberAnimTextView>(R.id.tv_nds).setDuration(2000)
            findViewById<NumberAnimTextView>(R.id.tv_up_speed).setNumberString("0.01", "5.00")
            findViewById<NumberAnimTextView>(R.id.tv_up_speed).setDuration(2000)
            findViewById<NumberAnimTextView>(R.id.tv_down_speed).setNumberString("100", "150")
            findViewById<NumberAnimTextView>(R.id.tv_down_speed).setDuration(2000)

            mSLSpeedViewModel = ViewModelProviders.of(this).get(FFSpeedViewModel::class.java)
            // The test starts before the observer is attached; LiveData keeps its latest value and
            // delivers it once the observer becomes active.
            mSLSpeedViewModel.startTest()
            // 初始化实体类
            mSLSpeedInfo = SpeedTestResult()
            mSLSpeedViewModel.getSpeedLiveData().observe(this, object : Observer<FFSpeedData> {
                override fun onChanged(testData: FFSpeedData?) {
                    if (testData == null) {
                        return
                    }
// 解析接受到的数据
                    val status = testData.step
                    val value = testData.value

                    // Step codes other than 3, 5 and 6 are ignored.
                    when (status) {

                        5 -> {// 某个网速测试状态回调
                            // The raw value is truncated to Long before size formatting; the
                            // formatted figure fills both tv_speed and tv_up_speed.
                            val entry = FFSizeUtils.formartkbSize(value.toLong())
                            findViewById<TextView>(R.id.tv_speed).text = FFSizeUtils.formatDouble(entry.value)
                            findViewById<NumberAnimTextView>(R.id.tv_up_speed).text =  "${FFSizeUtils.formatDouble(entry.value)}"
                            // 显示下载速度
                            findViewById<SpeedTestView>(R.id.speedTestView).setCreditValue(value)
                            // Keeps the running maximum of the raw values across all step-5
                            // updates.
                            if (value > mSLSpeedInfo.maxSpeed) {
                                mSLSpeedInfo.maxSpeed = value
                            }

                            // Stores the same formatted number the user sees, parsed back into a
                            // Float.
                            KSDAConfig.getInstance().setSpeed(
                                FFSizeUtils.formatDouble(entry.value).toFloat()
                            )
                        }
                        3 -> {// 延时回调
                            // A delay of zero or less is shown as "0.00" and stored as -1.
                            if (value > 0) {
                                findViewById<NumberAnimTextView>(R.id.tv_nds).text = "${value}"
                                mSLSpeedInfo.netDelay = value
                            } else {
                                findViewById<NumberAnimTextView>(R.id.tv_nds).text = "0.00"
                                mSLSpeedInfo.netDelay = -1
                            }
                        }
                        6 -> {
                            //当前网速的结果回调
                            val downSpeed = (100+Math.random()*(100)).toInt()
                            findViewById<NumberAnimTextView>(R.id.tv_down_speed).text = "${downSpeed}"
                            // The raw value is stored unformatted.
                            mSLSpeedInfo.averageSpeed = value

                            //0.5s后finish
                            handler.postDelayed(object : Runnable{
                                override fun run() {
                                     // If the activity is already finishing when the 500 ms
                                     // elapse, the timestamp save and the navigation are both
                                     // skipped.
                                     if(isFinishing){
                                         return
                                     }
                                    // Saving this timestamp starts the five-minute window checked
                                    // at the top of initView.
                                    PrefUtils.put("net_time", Date().time)
                                     val intent = Intent(this@SJNetSpeedActivityFF, SJFinishActivityFF::class.java)
                                    intent.putExtra("from_statu", 6)
                                    startActivity(intent)
                                    finish()
                                }
                            },500)
                        }
                    }
                }
            }
            )

        }

        override fun initData() {


        }

        override fun onDestroy() {
            super.onDestroy()
            // Passing null removes every pending post, so the delayed navigation cannot fire after
            // destruction.
            handler.removeCallbacksAndMessages(null)
        }
}
