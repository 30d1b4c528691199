/*
 * Single-button notice shown once deletion has finished. Pressing the button calls the registered
 * listener, if any, and then dismisses. The layout, 80% width and lack of enter or exit animation
 * come from the base-class hooks overridden here.
 */
package com.xd.powersave.relaxed.ui.clean.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.dialog.KSDBaseDialog
import com.xd.powersave.relaxed.util.PermissionHelper.click

class FFDeleteFileFinishDialog(private val mContext: Context) : KSDBaseDialog(mContext) {

    var onClickListen: OnClickListen? = null

    override fun init() {

        val tv_sure: TextView = findViewById(R.id.tv_sure)
        tv_sure.click {
            // The callback runs before dismiss, so the caller reacts while the dialog is still
            // open.
            onClickListen?.onClickAgree()
            dismiss()
        }
    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun getContentViewId(): Int {
        return R.layout.yh_dialog_delete_file_finish
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
