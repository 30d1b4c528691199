/*
 * Confirmation dialog with cancel and sure buttons, centered on a transparent background at full
 * screen width. Back presses and outside taps are disabled, so only the two buttons close it. Sure
 * calls the OnSelectButtonListener, if one is set, and then dismisses; cancel only dismisses.
 * onCreate must run before onAttachedToWindow, because the width is computed from the display
 * metrics stored in onCreate.
 */
package com.xd.powersave.relaxed.ui.netspeed

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.xd.powersave.relaxed.R

class FFDeleteNetSpeedDialog(private val activity: Activity) : Dialog(activity, R.style.UpdateDialog) {
    protected var widthScale: Float = 1f
    protected var width: Int = 0
    /**
     * Display metrics of the activity. They are read in onCreate and used for the width when the
     * window attaches.
     */
    protected var dm: DisplayMetrics? = null

    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cs_dialog_netspeed_delete)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window
        window!!.attributes.gravity = Gravity.CENTER
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dm = activity.resources.displayMetrics
        initView()
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        widthScale = 1f
        // With widthScale at 1 the width is the screen width in pixels, for example 1080 on a
        // display 1080 pixels wide. A scale of 0 would give WRAP_CONTENT instead.
        width = (if (widthScale.toDouble() == 0.0) ViewGroup.LayoutParams.WRAP_CONTENT else dm!!.widthPixels * widthScale).toInt()
        val attributes = window!!.attributes
        attributes.width = width
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }

    private fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(mClickListener())
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure()
    }

    /**
     * One instance is made per button, and the clicked view's id decides whether to confirm or
     * only close.
     */
    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_cancel -> {
                    this@FFDeleteNetSpeedDialog.dismiss()
                }
                R.id.tv_sure -> {
                    // When no listener is set, this step is skipped and the dialog still
                    // dismisses.
                    if (listener != null) {
                        listener!!.sure()
                    }
                    this@FFDeleteNetSpeedDialog.dismiss()
                }
            }
        }
    }
}
