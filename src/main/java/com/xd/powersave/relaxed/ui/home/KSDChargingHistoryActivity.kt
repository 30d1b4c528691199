/*
 * Shows the live battery percent, a charge-time or remaining-time estimate, and a calendar grid
 * for the current month. Two LiveData streams from KSDBatteryViewModel drive the screen: change
 * events update the percent text and the battery drawing, and connect events rewrite tv_time. The
 * grid is built once in initView from Calendar and handed to KSDChargingHistoryAdapter, while the
 * header counts the BatteryStatsRecorder records.
 */
package com.xd.powersave.relaxed.ui.home

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.adapter.KSDChargingHistoryAdapter
import com.xd.powersave.relaxed.ui.phonecool.KSDBatteryChangeEvent
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.BatteryStatsRecorder
import com.xd.powersave.relaxed.util.PrefUtils
import com.xd.powersave.relaxed.util.StatusBarHelper
import com.xd.powersave.relaxed.view.BatteryPower3View
import com.xd.powersave.relaxed.ui.phonecool.KSDBatteryViewModel
import java.util.Calendar
import java.util.Date

class KSDChargingHistoryActivity : BaseKSDActivity() {

  /**
   * Starts at -1, outside 0..100, so the first change event always passes the duplicate check.
   */
  private var percent = -1
    private var isConnected:Boolean  = false
    override fun setLayoutId(): Int {
        return R.layout.sj_activity_charging_history
    }

    override fun initData() {


    }

    override fun initView(bundle: Bundle?) {
        StatusBarHelper.applyTopPadding(this,findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarHelper.initStatusBar(this)
        PrefUtils.put("isFirst1", true)
        val batteryViewModel = ViewModelProviders.of(this)
            .get(KSDBatteryViewModel::class.java)
        batteryViewModel.batteryConnectEventMutableLiveData.observe(this, Observer {
            // tv_time is only written here, from the percent that each connect event carries.
            val percent = it.percent
            isConnected  = it.isConnected
            if (it.isConnected) {
                if (percent == 100) {
                 findViewById<TextView>(R.id.tv_time).text = "已充满" }
                else {
                    // Assumes 10 minutes per missing percent: at 40%, (100-40)*10/60 = 10.0 hours,
                    // shown as 10小时0分钟.
                    findViewById<TextView>(R.id.tv_time).text = "预计需要${getTime((100f - percent) * 10 / 60)}充满"
                }
            } else {
                if (percent == 100) findViewById<TextView>(R.id.tv_time).text = "已充满" else {
                    // Uses the same 10 minutes per percent for remaining use: at 30%, 300/60f =
                    // 5.0 hours, shown as 5小时0分钟.
                    findViewById<TextView>(R.id.tv_time).text = "预计可用${getTime(percent * 10 / 60f)}"
                }
            }


        })
        batteryViewModel.batteryChangeEventMutableLiveData.observe(this,  Observer<KSDBatteryChangeEvent> {
            // Skips repeated levels, so the text and drawing update only when the percent changes.
            if (percent == it.percent) return@Observer
            percent = it.percent
            findViewById<TextView>(R.id.tv_percent).text = "$percent%"
            findViewById<BatteryPower3View>(R.id.battery3).setProgress(percent)


        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
           finish()
        }
        // Seven columns, one per weekday, so each list position falls under a fixed day of the
        // week.
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = GridLayoutManager(this@KSDChargingHistoryActivity, 7)
        val adapter = KSDChargingHistoryAdapter()
        findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Calendar.MONTH counts from 0, hence the +1.
        val month  = calendar[Calendar.MONTH] + 1

        findViewById<TextView>(R.id.tv_month).text = "" +month+"月健康充电"+ BatteryStatsRecorder.getRecords().size+"天"
        val maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) // 获取一个月最大多少天
        calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMinimum(Calendar.DAY_OF_MONTH) // 现在是一号
        var weekday = calendar[Calendar.DAY_OF_WEEK] // 获取当前是星期几
        val newList: MutableList<Any> = ArrayList()
        // DAY_OF_WEEK is 1 for Sunday, so weekday-1 placeholder cells of -1 push day 1 into its
        // column; a month that starts on a Wednesday (4) gets three.
        for (i in 0 until weekday-1) {
            newList.add(-1)
        }
        for (i in 1..maxDate) {
            newList.add(i)
        }
        adapter.setNewInstance(newList)


    }
    /**
     * Splits fractional hours into whole hours and leftover minutes, cutting off any fraction of
     * each; abs turns negative input into its size, and 2.5 gives 2小时30分钟.
     */
    private fun getTime(hours: Float): String {
        return Math.abs(hours.toInt()).toString() + "小时" + Math.abs(((hours - hours.toInt()) * 60).toInt()) + "分钟"
    }
}
