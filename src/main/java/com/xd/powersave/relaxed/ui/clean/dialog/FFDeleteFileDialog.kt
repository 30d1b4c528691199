/*
 * Confirm dialog shown before deleting the checked files. Its message states the count passed in
 * as size. The confirm button calls the registered listener and then closes; cancel only closes.
 * The dialog is 80% wide and has no enter or exit animation.
 */
package com.xd.powersave.relaxed.ui.clean.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.dialog.KSDBaseDialog
import com.xd.powersave.relaxed.util.PermissionHelper.click

class FFDeleteFileDialog(private val mContext: Context, var size: Int = 0) :
    KSDBaseDialog(mContext) {

    var onClickListen: OnClickListen? = null

    /**
     * size is read only inside init, so a change made after init has run does not update the
     * message.
     */
    override fun init() {
        val tv_sure: TextView = findViewById(R.id.tv_sure)
        tv_sure.click {
            // The listener is optional; if none is set, confirming just dismisses the dialog.
            onClickListen?.onClickAgree()
            dismiss()
        }

        val tv_cancel: TextView = findViewById(R.id.tv_cancel)
        tv_cancel.click {
            dismiss()
        }

        val tv_content: TextView = findViewById(R.id.tv_content)
        tv_content.text = "您勾选了${size}个文件，是否确认删除？"

    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun getContentViewId(): Int {
        return R.layout.yh_dialog_delete_file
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
