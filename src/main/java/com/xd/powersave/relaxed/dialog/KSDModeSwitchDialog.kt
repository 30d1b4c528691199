/*
 * Fills the title and body from two parallel string arrays indexed by the mode type. On confirm it
 * passes the type on and then closes.
 */
package com.xd.powersave.relaxed.dialog

import android.content.Context
import android.widget.TextView
import com.xd.powersave.relaxed.R

/**
 * Asks before switching to power mode [type] (2 to 4), listing what that mode changes; confirm
 * reports the type to the listener.
 */
class KSDModeSwitchDialog(context: Context, private val type: Int) : KSDBaseDialog(context) {
    private var onClickListen: OnClickListen? = null

    fun setOnClickListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun init() {
        val names = context.resources.getStringArray(R.array.homeb_mode_names)
        val contents = context.resources.getStringArray(R.array.homeb_mode_contents)
        // The type is 1-based against the arrays, so type 2 reads index 1; a type of 0, or one
        // past the arrays' length, throws here.
        findViewById<TextView>(R.id.tv_title).text = "切换到" + names[type - 1] + "？"
        findViewById<TextView>(R.id.tv_content).text = contents[type - 1]
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The listener hears the type before dismiss runs; with no listener set, confirm only
            // closes.
            onClickListen?.onClickAgree(type)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    override fun getContentViewId(): Int = R.layout.sj_dialog_mode_switch

    interface OnClickListen {
        fun onClickAgree(type: Int)
    }
}
