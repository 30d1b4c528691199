package com.xd.powersave.relaxed.util

import android.app.Activity
import android.content.Context
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status bar set-up: a see-through bar over the screen, and a top padding of the bar's height on
 * the header view that sits under it.
 */
object StatusBarHelper {
    fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun applyTopPadding(context: Context, view: View) =
        view.setPadding(view.paddingLeft, view.paddingTop + statusBarHeight(context), view.paddingRight, view.paddingBottom)

    fun initStatusBar(activity: Activity, darkFont: Boolean = true) =
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(darkFont).init()
}
