/*
 * Reads the saved theme style id from default MMKV storage, falling back to AppTheme.
 */
package com.xd.powersave.relaxed.util

import com.tencent.mmkv.MMKV
import com.xd.powersave.relaxed.R

object ThemeHelper {
    /**
     * 获取主题色
     * @return Int
     */
    fun theme(): Int {
        return MMKV.defaultMMKV().getInt("theme", R.style.AppTheme)
    }
}
