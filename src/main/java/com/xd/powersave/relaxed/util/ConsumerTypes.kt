package com.xd.powersave.relaxed.util

import android.os.Build

/** The device's model and maker. */
object ConsumerTypes {
    val deviceName: String
        get() = Build.MODEL

    fun getManufacturer(): String = Build.MANUFACTURER
}
