/*
 * Binds each AudioBean row of the audio list. It shows the formatted file size and copies the
 * item's selection flag onto the check image.
 */
package com.xd.powersave.relaxed.ui.clean.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.clean.bean.AudioBean
import com.xd.powersave.relaxed.ui.clean.bean.FileUtils

class FFAudioAdapter(context: Context) :
    BaseQuickAdapter<AudioBean, BaseViewHolder>(R.layout.yh_item_audio, null) {
    override fun convert(holder: BaseViewHolder, item: AudioBean) {
        val iv_selected = holder.getView<ImageView>(R.id.iv_selected)
        holder.setText(R.id.tv_size, FileUtils.formetFileSize(item.size).toString())

        // This is set on every bind, so a recycled row never keeps another item's check state.
        iv_selected.isSelected = item.isSelect
    }
}
