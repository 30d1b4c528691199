/*
 * Base view model holding a ModuleRegistry, with no behavior of its own.
 */
package com.xd.powersave.relaxed.vm

import com.xd.powersave.relaxed.data.ModuleRegistry
import com.xd.powersave.relaxed.vm.base.KSDBaseViewModel

class KSDSplashViewModel(private val repository: ModuleRegistry) : KSDBaseViewModel()
