/*
 * Shows a result screen after a network check, choosing its texts from the int extra "from_statu":
 * 5 fills in the safety-check result, and 6 fills in the speed-test result from KSDAConfig's
 * singleton speed. For the speed test, getNet turns that speed into a bandwidth tier. initView
 * also pads the title bar for the status bar and sets up a vertical RecyclerView backed by
 * FFFinishAdapter. The back icon and the hardware back key both close the activity through
 * finish().
 */
package com.xd.powersave.relaxed.ui.netspeed

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.config.KSDAConfig
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.StatusBarHelper

/**
 *    Desc ：  完成页
 */
class SJFinishActivityFF : BaseKSDActivity() {

    /**
     * Set only in the 5 and 6 branches of initView, so it stays null for any other extra value.
     */
    var pos: String? = null
    var finishAdapter: FFFinishAdapter? = null

    override fun setLayoutId(): Int {
        return R.layout.cs_activity_activity_finish
    }

    override fun initData() {

    }

    override fun initView(bundle: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_com_title))

        // A missing extra defaults to 1, which matches no branch, so the layout's own texts are
        // left in place.
        when (intent.getIntExtra("from_statu", 1)) {
            5 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "安全测试"
                findViewById<TextView>(R.id.tv_finish_context).text = "检测完成"
                findViewById<TextView>(R.id.tv_style_ok).text = "该网络未发生安全隐患"

                pos = "XzS/IMBFzLtVeP9RvrJveg=="
            }
            6 -> {
                findViewById<TextView>(R.id.tv_common_title).text = "网络测速"
                // The speed value is shown as its toString text with "MB/S" appended.
                findViewById<TextView>(R.id.tv_finish_context).text =
                    KSDAConfig.getInstance().speed.toString() + "MB/S"
                // For example, a speed of 35 falls in the 20 to 50 tier, so this shows
                // "相当于200MB带宽".
                findViewById<TextView>(R.id.tv_style_ok).text = "相当于" + getNet() + "MB带宽"
                pos = "w6USpPRuAQBoJbsfyFpfsg=="
            }

        }

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = linearLayoutManager
        finishAdapter = FFFinishAdapter(arrayListOf())

        findViewById<RecyclerView>(R.id.recycle_view).adapter = finishAdapter

        // The adapter was assigned just above, so the non-null assertion holds here.
        finishAdapter!!.setOnItemChildClickListener(object :
            OnItemChildClickListener {

            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int
            ) {
                // The cast expects every item to be an FFFinishBean; any other item type throws
                // ClassCastException.
                val finishBean = adapter.data[position] as FFFinishBean
                when (view.id) {
                    R.id.tv_btn -> {
                        finishBean.itemId
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener { finish() }

        val arrayList: ArrayList<FFFinishBean> = ArrayList()

        // The list passed here is empty, so this call adds no rows.
        finishAdapter?.addData(arrayList)
    }

    // Maps the measured speed to an approximate bandwidth tier
    private fun getNet(): Int {
        val speed = KSDAConfig.getInstance().speed
        return when {
            // Each tier takes its lower bound, and 100 and up give 1000; zero or below gives 0.
            // For example, 15 and 10 give 100.
            speed > 0 && speed < 10 -> 50
            speed >= 10 && speed < 20 -> 100
            speed >= 20 && speed < 50 -> 200
            speed >= 50 && speed < 100 -> 500
            speed >= 100 -> 1000
            else -> 0
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The back key is consumed by finishing and returning true, so super never sees it; every
        // other key goes to the default dispatch.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else super.dispatchKeyEvent(event)
    }
}
