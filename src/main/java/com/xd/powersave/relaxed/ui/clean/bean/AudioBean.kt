package com.xd.powersave.relaxed.ui.clean.bean

/** One MediaStore audio row: its id, file path and size in bytes. */
class AudioBean(var id: Long, var path: String?, var size: Long) {
    var isSelect = false
}
