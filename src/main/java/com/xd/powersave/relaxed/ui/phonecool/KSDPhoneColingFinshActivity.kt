/*
 * Shows the result screen after phone cooling and keeps its battery display current. The "type"
 * extra picks the message: 0, or no extra, shows a "nothing to optimize" notice. Any other value
 * shows a cooling amount that is recomputed on each battery event. Battery updates come from
 * KSDBatteryViewModel's LiveData and refresh the percentage text, the circle and wave progress,
 * and a tiered battery icon.
 */
package com.xd.powersave.relaxed.ui.phonecool

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.view.CircleProgressView
import com.xd.powersave.relaxed.view.WaveProgress
import java.util.Random

class KSDPhoneColingFinshActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_coling_finish// 布局 layout id
    }

    override fun initData() {
    }


    override fun initView(savedInstanceState: Bundle?) {//初始化控件
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // A missing extra reads as 0, so launching without "type" also takes this no-optimization
        // path.
        if (intent.getIntExtra("type",0)==0){
            findViewById<TextView>(R.id.tv_tip).visibility= View.GONE
            findViewById<TextView>(R.id.tv_tem).text = "无可优化项目，稍后再来吧～"
            findViewById<ImageView>(R.id.iv_tip).setImageResource(R.mipmap.iv_coling_finish_one)
        }
        // The ViewModel is scoped to this activity. Observing with the activity as lifecycle owner
        // stops delivery once it is destroyed.
        val viewModel = ViewModelProviders.of(this).get(KSDBatteryViewModel::class.java)
        viewModel.batteryChangeEventMutableLiveData.observe(this, Observer<KSDBatteryChangeEvent> { event ->
            val percent = event.percent
            findViewById<TextView>(R.id.tv_electricity).setText(event.percent.toString() + "%")
            findViewById<CircleProgressView>(R.id.circle_progress).setProgress(event.percent, true)
            findViewById<WaveProgress>(R.id.main_wp).setValue(event.percent)
            findViewById<WaveProgress>(R.id.main_wp).setMaxValue(100f)

            // Icon tiers are 0–4, 5–20, 21–50, 51–95 and above 95. For example, 50 picks
            // ic_battery_two. A negative percent matches no branch and leaves the icon unchanged.
            if (percent in 0..4) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery)

            } else if (percent in 5..20) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_one)

            } else if (percent in 21..50) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_two)

            } else if (percent in 51..95) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_three)

            } else if (percent > 95) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.ic_battery_four)

            }
            // The stored temperature is truncated to an int. From 30 to 40 it reports 1 or 2
            // degrees, since nextInt(2) gives 0 or 1. Above 40 it reports 4 or 5, and below 30 it
            // reports 0. For example, 35.7 becomes 35, giving "1°C" or "2°C". A new random pick is
            // made on every event, so the text may change.
            if (intent.getIntExtra("type",0)!=0)
                findViewById<TextView>(R.id.tv_tem).text = "成功降温"+(if (KSDAConfig.getInstance().temperature.toInt()>=30&&KSDAConfig.getInstance().temperature.toInt()<=40) (1+Random().nextInt(2)) else if (KSDAConfig.getInstance().temperature.toInt()>40) (4+Random().nextInt(2)) else 0)+"°C"
        })
    }

}
