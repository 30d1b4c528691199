/*
 * Koin module registering three view models, each built with one constructor dependency that Koin
 * resolves by type.
 */
package com.xd.powersave.relaxed.app

import com.xd.powersave.relaxed.vm.KSDFeedbackViewModel
import com.xd.powersave.relaxed.vm.KSDMainViewModel
import com.xd.powersave.relaxed.vm.KSDSplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * 功能：注册ViewModel的Koin模块
 */
val viewModelModule = module {
    // get() fails when the view model is created if Koin has no matching definition.
    viewModel { KSDFeedbackViewModel(get()) }
    viewModel { KSDSplashViewModel(get()) }
    viewModel { KSDMainViewModel(get()) }
}
