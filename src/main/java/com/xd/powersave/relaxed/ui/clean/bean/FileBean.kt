package com.xd.powersave.relaxed.ui.clean.bean

import android.graphics.drawable.Drawable

/** A file found on storage; drawable is an icon already at hand, if any. */
class FileBean(var name: String?, var path: String?, var size: Long) {
    var drawable: Drawable? = null
    var isSelect = false
}
