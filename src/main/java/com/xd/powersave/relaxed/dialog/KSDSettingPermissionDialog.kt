/*
 * Collects a listener through setOnClickListen and binds both buttons in init, each forwarding to
 * that listener before dismissing.
 */
package com.xd.powersave.relaxed.dialog

import android.content.Context
import android.widget.TextView
import com.xd.powersave.relaxed.R

/**
 * Explains why the app needs to modify system settings; agree and refuse each tell the listener,
 * then close.
 */
class KSDSettingPermissionDialog(context: Context) : KSDBaseDialog(context) {
    private var onClickListen: OnClickListen? = null

    fun setOnClickListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun init() {
        // Back presses and outside taps cannot close it, so it closes only through a button, and
        // each button reports to the listener if one is set.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onClickListen?.onClickRefuse()
            dismiss()
        }
    }

    override fun getContentViewId(): Int = R.layout.sj_dialog_setting_permission

    interface OnClickListen {
        fun onClickAgree()
        fun onClickRefuse()
    }
}
