/*
 * Shows a saved speed-test result. initView pads the top bar below the status bar and sets light
 * status-bar icons. It then reads an SJNetSpeedBeanFF from the "netspeetbean" extra and copies its
 * strings into the text views. If that extra is absent, the views keep their layout defaults. The
 * back icon simply finishes the activity.
 */
package com.xd.powersave.relaxed.ui.netspeed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.view.NumberAnimTextView
import com.xd.powersave.relaxed.util.StatusBarHelper
import java.io.Serializable

class SJNetSpeedFinishActivityFF : BaseKSDActivity() {
        override fun setLayoutId(): Int {
            return R.layout.cs_activity_net_speed_finish
        }

        override fun initView(savedInstanceState: Bundle?) {
            StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_main_top))
            // statusBarDarkFont(false) gives light status-bar icons and text.
            ImmersionBar.with(this).statusBarDarkFont(false).init()
            val intentNetSpeetBean = intent.getSerializableExtra("netspeetbean")
            reStart(intentNetSpeetBean)
            findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }

            })
        }

        private fun reStart(serializable: Serializable?) {
            // A missing extra leaves every field at its layout text.
            if(serializable == null){
                return
            }
            // Throws ClassCastException if the extra holds any other Serializable type.
            val sJNetSpeedBeanFF = serializable as SJNetSpeedBeanFF
            findViewById<TextView>(R.id.tv_wifi_name).text = sJNetSpeedBeanFF.wifiName
            findViewById<NumberAnimTextView>(R.id.tv_down_speed).text = sJNetSpeedBeanFF.upSpeed
            findViewById<NumberAnimTextView>(R.id.tv_up_speed).text = sJNetSpeedBeanFF.downSpeed
            findViewById<NumberAnimTextView>(R.id.tv_nds).text = sJNetSpeedBeanFF.nds
            findViewById<TextView>(R.id.tv_create_time).text = sJNetSpeedBeanFF.createTime
            findViewById<TextView>(R.id.tv_device_model).text = sJNetSpeedBeanFF.deviceName
        }

        override fun initData() {

        }
}
