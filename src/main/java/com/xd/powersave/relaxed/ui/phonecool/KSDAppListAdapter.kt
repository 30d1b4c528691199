/*
 * Shows a list of Drawable items in item_app rows. BaseQuickAdapter manages the list, and convert
 * loads each drawable into the row's iv_app_icon ImageView through Glide.
 */
package com.xd.powersave.relaxed.ui.phonecool

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.powersave.relaxed.R

class KSDAppListAdapter(val mcontext: Context) :
    BaseQuickAdapter<Drawable, BaseViewHolder>(R.layout.item_app) {
    override fun convert(holder: BaseViewHolder, item: Drawable) {
        Glide.with(mcontext).load(item).into(holder.getView<ImageView>(R.id.iv_app_icon))
    }
}
