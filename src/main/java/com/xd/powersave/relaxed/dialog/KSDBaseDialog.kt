package com.xd.powersave.relaxed.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.xd.powersave.relaxed.R

/**
 * Dialog in the UpdateDialog style: the subclass gives the layout and binds its views in init; it may
 * change the width as a share of the screen (0.8) and give enter/exit animator sets (none).
 */
abstract class KSDBaseDialog(context: Context) : Dialog(context, R.style.UpdateDialog) {

    abstract fun getContentViewId(): Int
    open fun setWidthScale(): Float = 0.8f
    open fun setEnterAnim(): Any? = null
    open fun setExitAnim(): Any? = null
    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        init()
    }

    override fun show() {
        super.show()
        (setEnterAnim() as? AnimatorSet)?.start()
    }

    override fun dismiss() {
        val exit = setExitAnim() as? AnimatorSet ?: return super.dismiss()
        exit.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super@KSDBaseDialog.dismiss()
            }
        })
        exit.start()
    }
}
