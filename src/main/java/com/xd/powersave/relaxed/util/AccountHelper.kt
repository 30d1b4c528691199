/*
 * Singleton whose clearAccount finishes every activity ActivityStack currently holds, through its
 * finishAll.
 */
package com.xd.powersave.relaxed.util

/**
 * 注销账号：应用不保存登录信息，注销即关闭全部页面退出应用（自动检查与更新标记已由调用方关闭并保留）
 */
class AccountHelper private constructor() {
    fun clearAccount() {
        ActivityStack.getInstance().finishAll()
    }

    companion object {
        private val instance = AccountHelper()
        fun getInstance() = instance
    }
}
