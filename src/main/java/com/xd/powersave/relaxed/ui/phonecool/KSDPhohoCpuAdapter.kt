/*
 * Binds each KSDPhoneCpuScanBean to an item_phone_cpu row, showing its content as the label and
 * either a progress indicator (still scanning) or a completion icon, chosen by isComplate.
 */
package com.xd.powersave.relaxed.ui.phonecool

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xd.powersave.relaxed.R

class KSDPhohoCpuAdapter(val mcontext: Context) : BaseQuickAdapter<KSDPhoneCpuScanBean, BaseViewHolder>(R.layout.item_phone_cpu, null) {

    override fun convert(holder: BaseViewHolder, item: KSDPhoneCpuScanBean) {
        holder.setText(R.id.tv_name, item.content)
        // Each branch sets both views because rows are reused: a row last bound to a finished item
        // would otherwise keep showing the completion icon.
        if (item.isComplate) {
            holder.setGone(R.id.progress, true)
            holder.setVisible(R.id.iv_complate, true)

        } else {
            holder.setVisible(R.id.progress, true)
            holder.setGone(R.id.iv_complate, true)

        }

    }
}
