/*
 * Null and "" both count as empty; whitespace does not.
 */
package com.xd.powersave.relaxed.util

object NullCheckUtil {
    fun isEmpty(s: String?) = s.isNullOrEmpty()
    fun isNotEmpty(s: String?) = !isEmpty(s)
}
