/*
 * Provides runtime permission checks, a phone number format check, a typed click extension and a
 * delete confirmation dialog. checkPermisssion first calls hasPermissions, which checks each name
 * through isPermissionGranted against the application context. If every permission is already
 * held, the callback runs at once. Otherwise an explanation dialog appears, and only its agree
 * button starts the RxPermissions request. getPermissions returns the same storage array on each
 * call, so a caller changing it changes it for everyone.
 */
package com.xd.powersave.relaxed.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xd.powersave.relaxed.app.KSDMyApplication
import com.xd.powersave.relaxed.ui.clean.dialog.FFDeleteFileDialog
import com.xd.powersave.relaxed.ui.clean.dialog.FFDialog
import com.xd.powersave.relaxed.ui.clean.dialog.FFPermissionDialog
import java.util.regex.Matcher
import java.util.regex.Pattern

object PermissionHelper {
    /**
     * view点击事件扩展方法
     */
    fun <T : View> T.click(block: (T) -> Unit) {
        // The listener receives a plain View, so it is cast back to T to give block the typed
        // receiver.
        setOnClickListener { block(it as T) }
    }

    /**
     * 手机号码验证
     * @param mobiles String
     * @return Boolean
     */
    fun isPhoneNumber(mobiles: String?): Boolean {
        var isMatch = false
        try {
            // The pattern accepts exactly eleven digits: a 1, then a digit from 3 to 9, then nine
            // more.
            val p: Pattern = Pattern.compile("^1[3-9]\\d{9}\$")
            // A null input makes matcher throw, and the empty catch turns that into a false
            // result.
            val m: Matcher = p.matcher(mobiles)
            isMatch = m.matches()
        } catch (e: Exception) {
        }
        return isMatch
    }

    /**
     * 申请权限
     * @receiver FragmentActivity
     * @param permissions Array<String>
     * @param callback Function0<Unit>?
     */
    fun FragmentActivity.checkPermisssion(
        permissions: Array<String>,
        callback: (() -> Unit)?
    ) {
        val activity = this
        // The dialog is skipped when every permission is already held.
        if (hasPermissions(*permissions)) {
            callback?.invoke()
        } else {
            val dialog =
                FFPermissionDialog(activity)
            dialog.setOnClickAgree(object :
                FFPermissionDialog.OnClickListen {
                override fun onClickAgree() {
                    val rxPermissions = RxPermissions(activity)
                    // One answer per request: the callback runs once when every permission is
                    // granted, and one dialog opens when any is refused.
                    rxPermissions.requestEach(*permissions).all { it.granted }.subscribe { granted ->
                        if (granted) {
                            callback?.invoke()
                        } else {
                            //普通框
                            FFDialog(activity, 0).show()
                        }
                    }
                }
            })
            // No request is made and the callback does not run unless agree is clicked.
            dialog.show()
        }
    }

    fun hasPermissions(vararg permissions: String?): Boolean {
        for (permission in permissions) {
            // A null entry throws here. An empty argument list returns true.
            if (!isPermissionGranted(permission!!)) {
                return false
            }
        }
        return true
    }

    private fun isPermissionGranted(permission: String): Boolean {
        // Below API 23 permissions are granted at install time, so the check always passes there.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true else ContextCompat.checkSelfPermission(
            KSDMyApplication.context,
            permission
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    private val STORAGE_PERMISSIONS: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * 获取存储权限
     * @return Array<String>
     */
    fun getPermissions(): Array<String> {
        return STORAGE_PERMISSIONS
    }


    fun Activity.deleteFileDialog(type: Int, callback: (() -> Unit)?) {
        // type is passed to the dialog unchanged, and the callback runs only on agree.
        val dialog = FFDeleteFileDialog(this, type)
        dialog.setOnClickAgree(object :
            FFDeleteFileDialog.OnClickListen {
            override fun onClickAgree() {
                callback?.invoke()
            }
        })
        dialog.show()
    }
}
