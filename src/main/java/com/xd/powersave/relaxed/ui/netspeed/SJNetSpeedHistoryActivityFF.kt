/*
 * Shows saved network speed history in a vertical list that is loaded from preferences through
 * SJNetSpeedHistoryUtilsFF. The delete icon opens a confirmation dialog. Confirming it clears the
 * stored history and reloads the list. getDataList is the single refresh path: it reads the store,
 * sets the delete icon's visibility and hands the list to the adapter.
 */
package com.xd.powersave.relaxed.ui.netspeed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.base.BaseKSDActivity
import com.xd.powersave.relaxed.util.ClickBinder
import com.xd.powersave.relaxed.util.StatusBarHelper

class SJNetSpeedHistoryActivityFF : BaseKSDActivity() {
    private var adapter: SJNetSpeedHistoryAdapterFF? = null

    override fun setLayoutId(): Int {
        return R.layout.cs_activity_net_speed_history
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_main_top))
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }


        ClickBinder.bind(findViewById<ImageView>(R.id.iv_delete), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                val dialog = FFDeleteNetSpeedDialog(this@SJNetSpeedHistoryActivityFF)
                dialog.setOnSelectButtonListener(object : FFDeleteNetSpeedDialog.OnSelectButtonListener {
                    // Storage is cleared only when the user confirms. Reloading afterwards hides
                    // the delete icon and lets the adapter show its empty view.
                    override fun sure() {
                        SJNetSpeedHistoryUtilsFF.removeAll()
                        getDataList()
                    }
                })
                dialog.show()
            }
        })


        // The adapter is built before getDataList runs at the end of initView. Because getDataList
        // uses a safe call, running it earlier would leave the list unfilled.
        adapter = SJNetSpeedHistoryAdapterFF(this)

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setEmptyView(R.layout.cs_item_netspeed_history_empty)

        getDataList()
    }

    /**
     * Re-reads the whole history from preferences on each call. The delete icon is hidden whenever
     * there is nothing to clear.
     */
    fun getDataList(){
        val list = SJNetSpeedHistoryUtilsFF.getHistoryList()
        if (list.isEmpty()) {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
        }
        adapter?.setNewInstance(list)
    }

    override fun initData() {
    }
}
