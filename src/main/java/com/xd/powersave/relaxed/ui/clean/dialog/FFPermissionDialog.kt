/*
 * Binds agree and cancel in init. Agree closes the dialog first and then calls the listener, which
 * can be set through setOnClickAgree or the public property.
 */
package com.xd.powersave.relaxed.ui.clean.dialog

import android.content.Context
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.dialog.KSDBaseDialog

/** Explains why storage access is asked for; agreeing lets the caller run the request. */
class FFPermissionDialog(private val mContext: Context) : KSDBaseDialog(mContext) {

    var onClickListen: OnClickListen? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // Dismiss runs before the callback, so the dialog is already closing when the caller
            // starts its request.
            dismiss()
            onClickListen?.onClickAgree()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickAgree()
    }

    override fun getContentViewId(): Int {
        return R.layout.yh_dialog_ff_permission
    }
}
