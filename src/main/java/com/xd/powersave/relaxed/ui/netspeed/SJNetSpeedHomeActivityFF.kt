/*
 * Runs a network speed test screen. The start button checks connectivity and uses its own label as
 * a busy flag, then startSpeed starts the view model test and observes its progress data. Each
 * emission is handled by its step number, updating latency, current speed and a running maximum in
 * mSLSpeedInfo. On the finishing step, a delayed runnable on handler saves a history record,
 * resets the screen through reStart and opens the result screen with that record.
 */
package com.xd.powersave.relaxed.ui.netspeed

import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.speed.FFSizeUtils
import com.xd.powersave.relaxed.speed.FFSpeedData
import com.xd.powersave.relaxed.speed.FFSpeedTestResult
import com.xd.powersave.relaxed.speed.model.SpeedTestResult
import com.xd.powersave.relaxed.speed.viewmodel.FFSpeedViewModel
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.view.NumberAnimTextView
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.ConsumerTypes
import com.xd.powersave.relaxed.util.NetworkUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.util.ToastUtil
import org.jetbrains.anko.startActivity
import java.util.Date

class SJNetSpeedHomeActivityFF : BaseKSDActivity() {
    /**
     * Assigned in startSpeed, so it is only initialised once a test has been started.
     */
    private lateinit var mSLSpeedViewModel: FFSpeedViewModel
    /**
     * Recreated at each test start and filled with the maximum speed, average speed and latency
     * taken from the observed steps.
     */
    lateinit var mSLSpeedInfo: SpeedTestResult

    override fun setLayoutId(): Int {
        return R.layout.cs_fragment_net_speed
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this,findViewById(R.id.rl_main_top))

        ClickBinder.bind(findViewById(R.id.tv_start), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {

                //无网络
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.show("当前无网络，请连接网络")
                    return
                }

                // The label works as a busy flag: while it shows the running text, taps are
                // ignored until reStart puts back the ready text.
                if (findViewById<TextView>(R.id.tv_start).text == "开始测速") {

                    findViewById<TextView>(R.id.tv_start).text = "测速中..."
                    startSpeed()
                }
            }
        })

        ClickBinder.bind(findViewById(R.id.iv_history), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                startActivity<SJNetSpeedHistoryActivityFF>()

            }
        })

        ClickBinder.bind(findViewById(R.id.iv_com_back), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                finish()
            }
        })

        // Puts every readout in its initial state on first display.
        reStart()
    }

    /**
     * Zeroes all readouts and restores the ready label, which re-enables the start button; called
     * on first display and after each finished test.
     */
    fun reStart() {
        //初始化
        findViewById<TextView>(R.id.tv_wifi_name).text = KSDAConfig.getInstance().wifiName
        findViewById<TextView>(R.id.tv_speed).text = "0"
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setText("0")
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setText("0")
        findViewById<NumberAnimTextView>(R.id.tv_nds).setText("0")
        findViewById<TextView>(R.id.tv_start).text = "开始测速"
    }

    /**
     * Created with the activity and shared by the finishing step and onDestroy.
     */
    val handler = Handler()
    private fun startSpeed() {

        // Starts two-second count animations over fixed ranges while real values are awaited;
        // later emissions overwrite these views.
        findViewById<NumberAnimTextView>(R.id.tv_nds).setNumberString("10", "20")
        findViewById<NumberAnimTextView>(R.id.tv_nds).duration = 2000

        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setNumberString("1.00", "20.00")
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).duration = 2000

        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setNumberString("1", "20")
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).duration = 2000

        // ViewModelProviders returns the instance scoped to this activity, so repeated tests reuse
        // the same view model.
        mSLSpeedViewModel = ViewModelProviders.of(this).get(FFSpeedViewModel::class.java)
        mSLSpeedViewModel.startTest()
        mSLSpeedInfo = SpeedTestResult()
        mSLSpeedViewModel.getSpeedLiveData().observe(this, object : Observer<FFSpeedData> {
            override fun onChanged(netSpeedTestData: FFSpeedData?) {
                if (netSpeedTestData != null) {

                    // Math.random() is in [0,1), so this gives 1.0 up to under 21.0, and toInt
                    // truncates it: 0.5 yields 11, and the result is always 1 to 20. It runs on
                    // every emission, whatever the step.
                    val value = (1.0 + Math.random() * 20).toInt()
                    findViewById<NumberAnimTextView>(R.id.tv_down_speed).setText(value.toString())

                    // 实时更新网速值
                    when (netSpeedTestData.step) {
                        5 ->                             // 转化并更新界面
                            run {
                                // Step 5 carries a live speed. It is converted to a size value and
                                // shown in both the main and upload views. The formatted string is
                                // then parsed back to a float for the config, so the stored speed
                                // matches the displayed rounding.
                                val kbSize = FFSizeUtils.formartkbSize(netSpeedTestData.value.toLong())
                                findViewById<TextView>(R.id.tv_speed).text = FFSizeUtils.formatDouble(kbSize.value)
                                findViewById<NumberAnimTextView>(R.id.tv_up_speed).text = FFSizeUtils.formatDouble(kbSize.value)

                                // Keeps the largest step 5 value seen since this test's result
                                // object was created.
                                if (netSpeedTestData.value > mSLSpeedInfo.maxSpeed) {
                                    mSLSpeedInfo.maxSpeed = netSpeedTestData.value
                                }
                                KSDAConfig.getInstance().speed = java.lang.Float.parseFloat(FFSizeUtils.formatDouble(kbSize.value))

                            }
                        6 ->                             // 下载完成更新
                            run {
                                mSLSpeedInfo.averageSpeed = netSpeedTestData.value

                                // Waits 500 ms before saving and leaving the screen.
                                handler.postDelayed(object : Runnable {
                                    override fun run() {
                                        // Drops any other queued runnables, so if step 6 arrives
                                        // twice within 500 ms, only the first save and navigation
                                        // happen.
                                        handler.removeCallbacksAndMessages(null)

                                        ToastUtil.show("测速完成")

                                        val mSLSpeedBean = SJNetSpeedBeanFF()
                                        // The record is built from the displayed texts, so it
                                        // stores what the user saw.
                                        mSLSpeedBean.wifiName = findViewById<TextView>(R.id.tv_wifi_name).text.toString()
                                        mSLSpeedBean.downSpeed = findViewById<NumberAnimTextView>(R.id.tv_up_speed).text.toString()
                                        mSLSpeedBean.upSpeed = findViewById<NumberAnimTextView>(R.id.tv_down_speed).text.toString()
                                        mSLSpeedBean.nds = findViewById<NumberAnimTextView>(R.id.tv_nds).text.toString()
                                        mSLSpeedBean.deviceName = ConsumerTypes.deviceName
                                        mSLSpeedBean.createTime = FFSpeedTestResult.formatDate(Date(), "yyyy-MM-dd HH:mm")
                                        //保存历史记录

                                        SJNetSpeedHistoryUtilsFF.addNetSpeed(mSLSpeedBean)

                                        // Resets before navigating, so the button is ready again
                                        // when the user comes back.
                                        reStart()

                                        startActivity<SJNetSpeedFinishActivityFF>(
                                            "netspeetbean" to mSLSpeedBean,
                                        )
                                    }
                                }, 500)
                            }
                        3 ->                             // 更新网络延时
                            if (netSpeedTestData.value > 0) {
                                findViewById<NumberAnimTextView>(R.id.tv_nds).text = "" + netSpeedTestData.value
                                mSLSpeedInfo.netDelay = netSpeedTestData.value

                            } else {
                                findViewById<NumberAnimTextView>(R.id.tv_nds).text = "0.00"
                                mSLSpeedInfo.netDelay = -1
                            }
                        else -> {
                        }
                    }


                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a pending finishing runnable, so no save, toast or navigation runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)


    }

    override fun onResume() {
        super.onResume()
    }
}
