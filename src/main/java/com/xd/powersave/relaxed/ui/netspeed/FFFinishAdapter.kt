/*
 * Binds rows of FFFinishBean items through the BRVAH multi-item adapter. Type 1 rows use their own
 * layout and get no binding here. Type 2 rows are filled according to itemId with an icon, a
 * colored title, content text holding a random figure and a tinted action button. Taps on tv_btn
 * are registered as child clicks, so the host handles them through the adapter's child click
 * listener.
 */
package com.xd.powersave.relaxed.ui.netspeed

import android.graphics.Color
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.util.SpanUtils

import java.util.Random

import org.jetbrains.anko.backgroundDrawable

class FFFinishAdapter(
    data: MutableList<FFFinishBean>?
) : BaseMultiItemQuickAdapter<FFFinishBean, BaseViewHolder>(data) {


    override fun convert(holder: BaseViewHolder, item: FFFinishBean) {
        val itemViewType = holder.itemViewType
        // Only type 2 rows are bound. An itemId outside 1 to 4, or a null one, leaves the row's
        // views as they were.
        if (itemViewType == 2) {
            when (item.itemId) {
                1 -> {
                    // The figure runs from 500 to 999 MB, since nextInt(500) yields 0 to 499. It
                    // is drawn again on every bind, so it changes whenever the row is rebound.
                    SpanUtils.with(holder.getView<TextView>(R.id.tv_content))
                        .append("发现还有")
                        .append((500 + Random().nextInt(500)).toString() + "MB")
                        .setForegroundColor(Color.parseColor("#FD1E23"))
                        .appendLine()
                        .append("垃圾未清理").create()

                    holder.setImageResource(
                        R.id.tv_icon,
                        R.mipmap.finish_sdql
                    )

                    holder.setText(R.id.tv_title, "深度清理")
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#179EFB"))
                    val view: TextView= holder.getView(
                        R.id.tv_btn
                    )
                    // mutate gives this button its own drawable state, so tinting it does not
                    // recolor other views that share the same background resource.
                    val wrapDrawable = view.background?.mutate()
                    // A button without a background skips the tint but still gets its text below.
                    if (wrapDrawable != null) {
                        DrawableCompat.setTint(
                            wrapDrawable,
                            Color.parseColor("#179EFB")
                        )
                        view.backgroundDrawable = wrapDrawable
                    }
                    view.text = "立即清理"
                }
                2 -> {
                    // The temperature figure runs from 20 to 39, since nextInt(20) yields 0 to 19.
                    SpanUtils.with(holder.getView<TextView>(R.id.tv_content))
                        .append("警告！手机温度")
                        .append((20 + Random().nextInt(20)).toString() + "°C")
                        .setForegroundColor(Color.parseColor("#FD1E23"))
                        .appendLine()
                        .append("，请尽快降温").create()

                    holder.setImageResource(
                        R.id.tv_icon,
                        R.mipmap.finish_sjjw
                    )

                    holder.setText(R.id.tv_title, "手机降温")
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#1096FA"))
                    val view: TextView = holder.getView(
                        R.id.tv_btn
                    )
                    val wrapDrawable = view.background?.mutate()
                    if (wrapDrawable != null) {
                        DrawableCompat.setTint(
                            wrapDrawable,
                            Color.parseColor("#1096FA")
                        )
                        view.backgroundDrawable = wrapDrawable
                    }
                    view.text = "立即降温"
                }
                3 -> {
                    // The percentage runs from 20 to 26, since nextInt(7) yields 0 to 6.
                    SpanUtils.with(holder.getView<TextView>(R.id.tv_content))
                        .append("发现您手机卡顿！点击立马提速")
                        .append((20 + Random().nextInt(7)).toString() + "%")
                        .setForegroundColor(Color.parseColor("#FD1E23"))
                        .appendLine()
                        .create()

                    holder.setImageResource(
                        R.id.tv_icon,
                        R.mipmap.finish_wljs
                    )

                    holder.setText(R.id.tv_title, "网络加速")
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#947EFE"))
                    val view: TextView =holder.getView(
                        R.id.tv_btn
                    )
                    val wrapDrawable = view.background?.mutate()
                    if (wrapDrawable != null) {
                        DrawableCompat.setTint(
                            wrapDrawable,
                            Color.parseColor("#947EFE")
                        )
                        view.backgroundDrawable = wrapDrawable
                    }
                    view.setText("立即加速")
                }
                4 -> {
                    // The app count runs from 2 to 6. In this row the colored figure comes first
                    // and the plain text follows it.
                    SpanUtils.with(holder.getView<TextView>(R.id.tv_content))
                        .append((2 + Random().nextInt(5)).toString() + "个")
                        .setForegroundColor(Color.parseColor("#FD1E23"))
                        .append("应用正在耗电")
                        .create()

                    holder.setImageResource(
                        R.id.tv_icon,
                        R.mipmap.finish_cjsd
                    )

                    holder.setText(R.id.tv_title, "一键省电")
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#11D5E2"))
                    val view: TextView = holder.getView(
                        R.id.tv_btn
                    )
                    val wrapDrawable = view.background?.mutate()
                    if (wrapDrawable != null) {
                        DrawableCompat.setTint(
                            wrapDrawable,
                            Color.parseColor("#11D5E2")
                        )
                        view.backgroundDrawable = wrapDrawable
                    }
                    view.text = "立即处理"
                }
            }
        }
    }

    /**
     * Maps item types 1 and 2 to their layouts; no other types are registered here.
     */
    init {
        this.addItemType(1, R.layout.cs_item_finish)
        this.addItemType(2, R.layout.cs_item_finish_content)

        // Makes tv_btn report taps through the adapter's item child click listener instead of a
        // listener set in convert.
        addChildClickViewIds(
            R.id.tv_btn
        )
    }
}
