/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.xd.powersave.relaxed.util

import android.widget.Toast
import com.xd.powersave.relaxed.app.KSDMyApplication

object ToastUtil {
    fun show(msg: String) = Toast.makeText(KSDMyApplication.context, msg, Toast.LENGTH_SHORT).show()
}
