/*
 * Shows a list of FFFinishBean entries in two layouts chosen by item type. Type 1 uses
 * sj_item_finish_a, and the binding code leaves it unchanged. Type 2 uses sj_item_finish_content
 * and is filled as one of three prompt cards, picked by itemId. Each card writes a styled sentence
 * into tv_content with SpanUtils, sets the icon and title, and gives the title and the tv_btn
 * background the same colour. Taps on tv_btn are registered as child clicks, so whoever holds the
 * adapter handles them through its child-click listener.
 */
package com.xd.powersave.relaxed.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.netspeed.FFFinishBean
import com.xd.powersave.relaxed.util.SpanUtils
import org.jetbrains.anko.backgroundDrawable
import java.util.Random

class KSDFinishActivityAdapter(list: MutableList<FFFinishBean>)  : BaseMultiItemQuickAdapter<FFFinishBean, BaseViewHolder>(list){
    /**
     * Layouts must be registered before views are created, because the adapter picks the layout
     * from each bean's item type, and a type with no registered layout has nothing to inflate.
     */
    init {
        addItemType(1, R.layout.sj_item_finish_a)
        addItemType(2, R.layout.sj_item_finish_content)
        addChildClickViewIds(R.id.tv_btn)
    }
    override fun convert(helper: BaseViewHolder, item: FFFinishBean) {
        bindFinishItem(helper, item)
    }
    protected fun bindFinishItem(helper: BaseViewHolder, item: FFFinishBean){
        // Type-1 rows, and type-2 rows whose itemId is not 2, 3 or 11, are left as inflated or as
        // a recycled holder last bound them.
        if(helper.itemViewType==2){
            if (item.itemId == 2){
                // The figure is random on every bind: 200 + nextInt(200) gives 200 to 399 MB, so
                // it changes each time the row is rebound.
                SpanUtils.with(helper.getView<TextView>(R.id.tv_content))
                    .append("内存被占用")
                    .append("${200 + Random().nextInt(200)}MB")
                    .setForegroundColor(Color.parseColor("#FD1E23"))
                    .setBold()
                    .append("，拖慢手机")
                    .create()
                // Each branch sets the icon, title, title colour, button tint and label, so a
                // recycled holder shows none of another card's values.
                helper.setImageResource(R.id.tv_icon, R.mipmap.yx_finish_sjjs)
                helper.setText(R.id.tv_title, "手机加速")
                helper.setTextColor(R.id.tv_title, Color.parseColor("#FEBE35"))
                val btnTv = helper.getView<TextView>(R.id.tv_btn)
                val drawable = btnTv.background
                // A button without a background gets only its new label.
                if (drawable != null) {
                    DrawableCompat.setTint(drawable, Color.parseColor("#FEBE35"))
                    btnTv.backgroundDrawable = drawable
                }
                btnTv.text = "立即加速"
            } else if (item.itemId == 3){
                // The count is random: 2 + nextInt(5) gives 2 to 6.
                SpanUtils.with(helper.getView<TextView>(R.id.tv_content))
                    .append("${2 + Random().nextInt(5)}个")
                    .setForegroundColor(Color.parseColor("#FD1E23"))
                    .append("应用正在耗电")
                    .create()
                helper.setImageResource(R.id.tv_icon, R.mipmap.yx_finish_cjsd)
                helper.setText(R.id.tv_title, "一键省电")
                helper.setTextColor(R.id.tv_title, Color.parseColor("#11D5E2"))
                val btnTv = helper.getView<TextView>(R.id.tv_btn)
                val drawable = btnTv.background
                if (drawable != null) {
                    DrawableCompat.setTint(drawable, Color.parseColor("#11D5E2"))
                    btnTv.backgroundDrawable = drawable
                }
                btnTv.text = "立即处理"
            } else if (item.itemId == 11){
                // The temperature is random and not read from the device: 20 + nextInt(20) gives
                // 20 to 39 °C.
                SpanUtils.with(helper.getView<TextView>(R.id.tv_content))
                    .append("警告！手机温度")
                    .append("${20 + Random().nextInt(20)}°C")
                    .setForegroundColor(Color.parseColor("#FD1E23"))
                    .setBold()
                    .append("，请尽快降温")
                    .create()
                helper.setImageResource(R.id.tv_icon, R.mipmap.hh_finish_sjjw)
                helper.setText(R.id.tv_title, "电池降温")
                helper.setTextColor(R.id.tv_title, Color.parseColor("#1096FA"))
                val btnTv = helper.getView<TextView>(R.id.tv_btn)
                val drawable = btnTv.background
                if (drawable != null) {
                    DrawableCompat.setTint(drawable, Color.parseColor("#1096FA"))
                    btnTv.backgroundDrawable = drawable
                }
                btnTv.text = "立即降温"
            }

        }

    }


}
