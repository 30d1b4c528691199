/*
 * Asks the user to confirm revoking the agreement, and reports only a confirm to the registered
 * listener before closing.
 */
package com.xd.powersave.relaxed.dialog

import android.content.Context
import android.widget.TextView
import com.xd.powersave.relaxed.R

/**
 * 撤销协议确认
 */
class KSDDeleteUserDialog(mContext: Context) : KSDBaseDialog(mContext) {
    /**
     * Null until setSureListen is called; a confirm with no listener just closes the dialog.
     */
    private var onClickListen: OnClickListen? = null

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_content).text = "撤销协议后将自动退出应用，是否继续？"
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            onClickListen?.onClickSure()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    override fun getContentViewId(): Int = R.layout.sj_dialog_mine_confirm

    interface OnClickListen {
        fun onClickSure()
    }
}
