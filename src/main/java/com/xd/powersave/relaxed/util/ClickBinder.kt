/*
 * Wraps an OnEventClickListener in a plain click listener, so each tap on the view calls
 * onEventClick with no arguments.
 */
package com.xd.powersave.relaxed.util

import android.view.View

/** Sets a view's click listener. */
object ClickBinder {
    interface OnEventClickListener {
        fun onEventClick()
    }

    fun bind(view: View, listener: OnEventClickListener) = view.setOnClickListener { listener.onEventClick() }
}
