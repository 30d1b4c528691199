/*
 * Reads versionName from this package's PackageInfo through the application context on each call.
 */
package com.xd.powersave.relaxed.util

import com.xd.powersave.relaxed.app.KSDMyApplication

object AppVersionHelper {
    //应用版本名，如 1.2.0
    fun getVersionName(): String = KSDMyApplication.context.let {
        it.packageManager.getPackageInfo(it.packageName, 0).versionName
    }
}
