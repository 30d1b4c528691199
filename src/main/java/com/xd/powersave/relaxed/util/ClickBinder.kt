package com.xd.powersave.relaxed.util

import android.view.View

/** Sets a view's click listener; the names below are the forms the screens call it by. */
object ClickBinder {
    interface OnEventClickListener {
        fun onEventClick()
    }

    fun bind(view: View, listener: OnEventClickListener) = view.setOnClickListener { listener.onEventClick() }
    fun bindEvent(view: View, listener: OnEventClickListener) = bind(view, listener)
    fun bindClick(view: View, listener: OnEventClickListener) = bind(view, listener)
    fun click(view: View, listener: OnEventClickListener) = bind(view, listener)
    fun bindEventClick(view: View, listener: OnEventClickListener) = bind(view, listener)
}
