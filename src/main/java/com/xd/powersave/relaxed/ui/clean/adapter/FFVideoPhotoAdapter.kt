/*
 * Binds VideoPhoto grid cells, showing the formatted size and the selection check. A Glide
 * thumbnail is loaded from the item's path and center-cropped into the image view, and the
 * placeholder depends on the item's mode type.
 */
package com.xd.powersave.relaxed.ui.clean.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.ui.clean.bean.FileUtils
import com.xd.powersave.relaxed.ui.clean.bean.VideoPhoto

class FFVideoPhotoAdapter(context: Context) :
    BaseQuickAdapter<VideoPhoto, BaseViewHolder>(R.layout.yh_item_video_photo, null) {
    override fun convert(holder: BaseViewHolder, item: VideoPhoto) {
        val iv_selected = holder.getView<ImageView>(R.id.iv_selected)
        val iv_image = holder.getView<ImageView>(R.id.iv_image)
        holder.setText(R.id.tv_size, FileUtils.formetFileSize(item.size).toString())
        iv_selected.isSelected = item.isSelect
        // For mode_type 1 the photo image is both the placeholder and the error image, and for 2
        // the video image. Any other value starts no load, so the image view keeps whatever it
        // showed before.
        when (item.mode_type) {
            1 -> Glide.with(context).load(item.path)
                .placeholder(R.mipmap.mode_photo)
                .error(R.mipmap.mode_photo)
                .centerCrop()
                .into(iv_image)
            2 -> Glide.with(context).load(item.path)
                .placeholder(R.mipmap.mode_video)
                .error(R.mipmap.mode_video)
                .centerCrop()
                .into(iv_image)
        }
    }
}
