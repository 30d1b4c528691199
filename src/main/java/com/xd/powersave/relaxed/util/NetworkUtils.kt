/*
 * Asks ConnectivityManager for the active network through the application context; a null network
 * turns into false through the == true check.
 */
package com.xd.powersave.relaxed.util

import android.content.Context
import android.net.ConnectivityManager
import com.xd.powersave.relaxed.app.KSDMyApplication

object NetworkUtils {
    /** True while the device has a connected network. */
    fun isNetworkAvailable(): Boolean {
        val manager = KSDMyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
