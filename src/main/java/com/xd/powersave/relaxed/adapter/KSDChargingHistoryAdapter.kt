/*
 * Binds each charging-history entry into a row of sj_item_charg_history: the entry is cast to Int,
 * shown as text, and the text colour and the iv_is_charging icon are switched by the result of
 * BatteryStatsRecorder.isCharging.
 */
package com.xd.powersave.relaxed.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.util.BatteryStatsRecorder

class KSDChargingHistoryAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.sj_item_charg_history) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // The cast throws ClassCastException if the list holds anything but a Number, and a
        // fraction such as 42.7 is cut to 42.
        bindHistoryItem(holder, (item as Number).toInt())
    }

    /**
     * 充电历史
     */
    protected fun bindHistoryItem(holder: BaseViewHolder, item: Int) {
        // Returning here leaves the row exactly as a recycled holder last showed it.
        if (item == -1) return
        holder.setText(R.id.txt_level, item.toString())
        if (BatteryStatsRecorder.isCharging(item)) {//充电中
            holder.setTextColor(R.id.txt_level, context.resources.getColor(R.color.colorAccent))
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.VISIBLE
        } else {//非充电
            holder.setTextColor(R.id.txt_level, context.resources.getColor(R.color.color333333))
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            holder.getView<ImageView>(R.id.iv_is_charging).visibility = View.INVISIBLE
        }
    }

}
