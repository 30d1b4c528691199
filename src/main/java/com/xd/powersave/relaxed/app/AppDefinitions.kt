/*
 * Declares a Koin module registering four singletons, each built on first request and then shared.
 */
package com.xd.powersave.relaxed.app

import com.xd.powersave.relaxed.data.DataManager
import com.xd.powersave.relaxed.data.MainRepository
import com.xd.powersave.relaxed.data.ModuleRegistry
import com.xd.powersave.relaxed.data.source.AppModule
import org.koin.dsl.module

val appDefinitions = module {
    single { AppModule() }
    single { ModuleRegistry() }
    single { DataManager() }
    single {
        // get() supplies the constructor argument by its expected type from the registered
        // definitions.
        MainRepository(get())
    }
}
