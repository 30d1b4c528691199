package com.xd.powersave.relaxed.ui.phonecool

/** One row of the cooling scan: its text, and whether that step is done. */
data class KSDPhoneCpuScanBean(var content: String, var isComplate: Boolean = false)
