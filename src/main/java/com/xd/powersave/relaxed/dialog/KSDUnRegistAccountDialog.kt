/*
 * Asks the user to confirm deleting the account in one of two wordings, and tells the listener
 * only when the user agrees.
 */
package com.xd.powersave.relaxed.dialog

import android.content.Context
import android.widget.TextView
import com.xd.powersave.relaxed.R

/**
 * 注销账号：type 0 为第一次确认，type 1 为最终确认
 */
class KSDUnRegistAccountDialog(mContext: Context, private val type: Int) : KSDBaseDialog(mContext) {
    private var onClickListen: OnClickListen? = null

    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun init() {
        // Every type other than 0 gets the final-confirmation wording, not just type 1.
        findViewById<TextView>(R.id.tv_content).text = if (type == 0)
            "注销账号后将自动退出应用，是否继续？" else "确定注销账号吗？"
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    override fun getContentViewId(): Int = R.layout.sj_dialog_mine_confirm

    interface OnClickListen {
        fun onClickAgree()
    }
}
