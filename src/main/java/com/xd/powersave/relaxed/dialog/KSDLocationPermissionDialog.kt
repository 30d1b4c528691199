/*
 * Shows a location-permission prompt with close, confirm and cancel controls, and every control
 * dismisses it. Only the confirm button reports back, calling onClickAgree on the listener set in
 * onClickListen before the dialog closes.
 */
package com.xd.powersave.relaxed.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.xd.powersave.relaxed.R
import com.xd.powersave.relaxed.util.PermissionHelper.click

class KSDLocationPermissionDialog(private val mContext: Context) : KSDBaseDialog(mContext) {
    /**
     * Optional callback that the caller sets after construction; while it is null, tapping confirm
     * behaves like cancel.
     */
    var onClickListen: OnClickListen? = null

    override fun init() {
        //关闭弹窗
        findViewById<ImageView>(R.id.iv_close).click {
            dismiss()
        }

        //点击确定按钮
        findViewById<TextView>(R.id.tv_sure).click {
            // The listener is read when the button is clicked, not when init runs, so a listener
            // assigned after init still receives the tap.
            if (onClickListen != null) {
                onClickListen!!.onClickAgree()
            }
            dismiss()
        }

        //点击取消
        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_location_permission
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    interface OnClickListen {
        fun onClickAgree()
    }
}
