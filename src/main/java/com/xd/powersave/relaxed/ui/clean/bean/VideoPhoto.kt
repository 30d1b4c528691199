package com.xd.powersave.relaxed.ui.clean.bean

/** One MediaStore row of a photo (mode_type 1) or a video (mode_type 2). */
class VideoPhoto(var id: Long, var path: String?, var size: Long, var mode_type: Int) {
    var isSelect = false
}
