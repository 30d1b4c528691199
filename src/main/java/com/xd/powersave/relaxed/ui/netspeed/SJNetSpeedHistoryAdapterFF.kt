/*
 * Binds each stored speed record to one history row by copying four of its string fields into the
 * row's text views.
 */
package com.xd.powersave.relaxed.ui.netspeed

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.powersave.relaxed.R

class SJNetSpeedHistoryAdapterFF(private val activity: Activity) :
    BaseQuickAdapter<SJNetSpeedBeanFF, BaseViewHolder>(R.layout.cs_item_netspeed_history) {

    /**
     * The base adapter calls this once per bound row, and the values are shown exactly as stored,
     * with no formatting.
     */
    override fun convert(holder: BaseViewHolder, item: SJNetSpeedBeanFF) {
        holder.setText(R.id.tv_createTime,item.createTime)
        holder.setText(R.id.tv_toolsHot,item.nds)
        holder.setText(R.id.tv_downSpeed,item.downSpeed)
        holder.setText(R.id.tv_upSpeed,item.upSpeed)
    }
}
