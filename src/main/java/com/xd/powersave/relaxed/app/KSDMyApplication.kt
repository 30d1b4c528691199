package com.xd.powersave.relaxed.app

import android.app.Application
import android.content.Context
import com.qw.soul.permission.SoulPermission
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class KSDMyApplication : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        MMKV.initialize(this)
        SoulPermission.init(this)
        // A new Application may start in the same process (tests), so a previous Koin is stopped.
        stopKoin()
        startKoin {
            androidContext(this@KSDMyApplication)
            modules(appDefinitions, viewModelModule)
        }
    }
}
