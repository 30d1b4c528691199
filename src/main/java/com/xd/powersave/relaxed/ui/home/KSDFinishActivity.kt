/*
 * Shows the result screen after a phone task finishes. The "from_statu" extra picks the title, the
 * result text and the aCode/gCode pair. A vertical list then shows cards for other tasks, whose
 * ids are read from and saved back to preferences under "finishitemIds". Tapping a card's button
 * opens the matching task screen and closes this one. The back arrow and the back key only finish
 * it, and initView does all the setup.
 */
package com.xd.powersave.relaxed.ui.home

import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.adapter.KSDFinishActivityAdapter
import com.xd.powersave.relaxed.ui.netspeed.FFFinishBean
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper

import kotlinx.android.synthetic.main.sj_activity_activity_finish.*

import org.jetbrains.anko.startActivity

class KSDFinishActivity : BaseKSDActivity() {

    var finishAdapter: KSDFinishActivityAdapter? = null
    /**
     * Replaced only for status 2 and 11; status 3 keeps both default codes.
     */
    var aCode = "YOUR_A_CODE_DEFAULT"
    var gCode = "YOUR_G_CODE_DEFAULT"

    var aPositionEnum: String? = null

    var count = 0

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, rl_com_title)

        count = PrefUtils.getInt("count", 0)
        // Defaults to 1 when the extra is missing, which matches no branch, so the title and texts
        // keep their layout values and both codes stay at their defaults.
        val fromSta = intent.getIntExtra("from_statu", 1)
        when (fromSta) {
            2 -> {
                tv_common_title.text = "手机加速"
                tv_finish_context.text = "加速完成"
                tv_style_ok.text = "已为您成功加速20%"
                aCode = "YOUR_A_CODE_SPEED"
                gCode = "YOUR_G_CODE_SPEED"
            }
            3 -> {
                tv_common_title.text = "一键省电"
                tv_finish_context.text = "优化完成"
                tv_style_ok.text = Html.fromHtml("续航时间已延长<font color='#FFDD56'>30</font>分钟")

            }
            11 -> {
                tv_common_title.text = "电池降温"
                tv_finish_context.text = "降温完成"
                val config = KSDAConfig.getInstance()
                // The temperature is read once from the shared config instance when the view is
                // built, so this text does not update later.
                tv_style_ok.text = "当前电池温度" + config.getTemperature() + "°C"
                aCode = "YOUR_A_CODE_COOLING"
                gCode = "YOUR_G_CODE_COOLING"
            }
        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recycle_view.layoutManager = linearLayoutManager
        finishAdapter = KSDFinishActivityAdapter(ArrayList())
        recycle_view.adapter = finishAdapter
        // Only the tv_btn child is handled; item ids 2, 3 and 11 open the speed, battery and
        // cooling screens, and any other id does nothing.
        finishAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val beans = adapter.data
            val bean = beans[position] as FFFinishBean
            when (view.id) {
                R.id.tv_btn -> {
                    // Ignores taps once finish() has begun, so a fast second tap cannot start
                    // another screen.
                    if (isFinishing) {
                        return@setOnItemChildClickListener
                    }
                    val item = bean.itemId
                    if (item != null && item == 2) {
                        startActivity<KSDPhoneSpeedActivity>()
                        finish()
                    } else if (item != null && item == 3) {
                        startActivity<KSDBatteryOptActivity>()
                        finish()

                    } else if (item != null && item == 11) {
                        startActivity<KSDPhoneHCoolingActivity>()
                        finish()
                    }


                }
            }
        }
        iv_com_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()

            }
        })

        // Saved item ids are reset to the default set, minus the current one, when fewer than four are stored
        var itemIds = PrefUtils.getString("finishitemIds", "")
        var arrays: MutableList<String>? = null
        if (itemIds.isNullOrEmpty()) {
            arrays = ArrayList()
        } else {
            arrays = itemIds.split(",") as MutableList<String>
        }

        val rows = ArrayList<FFFinishBean>()
        // Example: with nothing stored and fromSta = 3, the list becomes "2","11", so two cards
        // are shown and "2,11" is saved. With four or more stored ids, the stored list is used as
        // it is.
        if (arrays.size < 4) {
            arrays = mutableListOf<String>("2", "3", "11")
            if (arrays.contains("" + fromSta)) {
                arrays.remove("" + fromSta)
            }
        }
        var newstr = ""
        for (value in arrays) {
            val bean = FFFinishBean(2)
            // toInt() throws if a stored id is not a plain integer.
            bean.itemId = value.toInt()
            rows.add(bean)
        }

        if (finishAdapter != null) {
            finishAdapter!!.addData(rows)
        }
        // Joins with commas, the same format the split above reads back.
        for (value in arrays) {
            if (newstr.isEmpty()) {
                newstr += value
            } else {
                newstr += "," + value
            }
        }
        PrefUtils.put("finishitemIds", newstr)

    }

    /**
     * Handles back at dispatch, so both the press and release events finish the activity and are
     * consumed without reaching super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_activity_finish
    }

    override fun initData() {

    }

}
