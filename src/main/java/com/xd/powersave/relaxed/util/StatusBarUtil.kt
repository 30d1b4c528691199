package com.xd.powersave.relaxed.util

import android.content.Context
import android.view.View

object StatusBarUtil {
    fun adaptTopView(context: Context, view: View) = StatusBarHelper.applyTopPadding(context, view)
}
