package com.xd.powersave.relaxed.util

import android.app.ActivityManager
import android.content.Context
import com.xd.powersave.relaxed.app.KSDMyApplication

/**
 * 账号即应用为用户保存的数据：注销时由系统清除全部数据，并随之关闭应用
 */
class AccountHelper private constructor() {
    fun clearAccount() {
        (KSDMyApplication.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
    }

    companion object {
        private val instance = AccountHelper()
        fun getInstance() = instance
    }
}
