// Stand-in for SoulPermission's Permissions: the names asked for together.
package com.qw.soul.permission.bean

class Permissions private constructor(val names: Array<out String>) {
    companion object {
        @JvmStatic
        fun build(vararg names: String) = Permissions(names)
    }
}
