package com.xd.powersave.relaxed.ui.clean.bean

import java.text.DecimalFormat

object FileUtils {
    /** Bytes as B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB". */
    fun formetFileSize(size: Long): String {
        val df = DecimalFormat("0.00")
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> df.format(size / 1024.0) + "KB"
            size < 1024 * 1024 * 1024 -> df.format(size / 1048576.0) + "MB"
            else -> df.format(size / 1073741824.0) + "GB"
        }
    }
}
