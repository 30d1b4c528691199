package com.xd.powersave.relaxed.ui.clean.dialog

import android.content.Context
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.dialog.KSDBaseDialog

/** Plain notice (type 0): storage access was refused, so the files cannot be scanned. */
class FFDialog(private val mContext: Context, var type: Int = 0) : KSDBaseDialog(mContext) {

    override fun init() {
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { dismiss() }
    }

    override fun getContentViewId(): Int {
        return R.layout.yh_dialog_ff
    }
}
