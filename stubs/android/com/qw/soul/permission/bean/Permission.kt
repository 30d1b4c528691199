// Stand-in for SoulPermission's Permission bean: one permission name and whether it is granted.
package com.qw.soul.permission.bean

class Permission(val permissionName: String, val granted: Boolean)
