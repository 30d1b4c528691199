package com.xd.powersave.relaxed.util

import android.content.Context

object DensityHelper {
    /** Width of the screen in pixels. */
    fun getScreenWidth(context: Context): Float = context.resources.displayMetrics.widthPixels.toFloat()
}
