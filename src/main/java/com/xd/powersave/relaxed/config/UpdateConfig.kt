/*
 * Stores the version-update switch as the boolean preference update_flag.
 */
package com.xd.powersave.relaxed.config

import com.xd.powersave.relaxed.util.PrefUtils

/**
 * 版本更新开关
 */
object UpdateConfig {
    fun setUpdateFlag(flag: Boolean) {
        PrefUtils.put("update_flag", flag)
    }
}
