// Stand-in for SoulPermission's result callback.
package com.qw.soul.permission.callbcak

import com.qw.soul.permission.bean.Permission

interface CheckRequestPermissionsListener {
    fun onAllPermissionOk(permissions: Array<Permission>?)
    fun onPermissionDenied(permissions: Array<Permission>?)
}
