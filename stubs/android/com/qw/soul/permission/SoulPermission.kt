// Stand-in for SoulPermission: checks with ContextCompat and asks through the resumed activity's real permission request.
package com.qw.soul.permission

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.tbruyelle.rxpermissions2.RxPermissions

class SoulPermission private constructor() {
    private var topActivity: Activity? = null

    companion object {
        private val instance = SoulPermission()

        @JvmStatic
        fun getInstance() = instance

        /** Follows the activities so that requests go through the one in front. */
        @JvmStatic
        fun init(application: Application) = application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { instance.topActivity = activity }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { instance.topActivity = activity }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) { if (instance.topActivity === activity) instance.topActivity = null }
        })
    }

    fun checkAndRequestPermissions(permissions: Permissions, listener: CheckRequestPermissionsListener) {
        val activity = topActivity as? FragmentActivity ?: return listener.onPermissionDenied(
            permissions.names.map { Permission(it, false) }.toTypedArray()
        )
        RxPermissions(activity).requestEach(*permissions.names).toList().subscribe { list ->
            val result = list.map { Permission(it.name, it.granted) }.toTypedArray()
            // On denial this stub passes every requested permission to onPermissionDenied, granted
            // ones included, unlike SoulPermission, which passes only the refused ones.
            if (result.all { it.granted }) listener.onAllPermissionOk(result) else listener.onPermissionDenied(result)
        }
    }
}
