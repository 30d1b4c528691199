package com.xd.powersave.relaxed.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /** The channel the build was made for, from the manifest's UMENG_CHANNEL meta-data ("" without one). */
    fun getChannelName(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
}
