/*
 * Lets subclasses start a suspend block in viewModelScope and get its Job back; the block is
 * cancelled once the view model is cleared.
 */
package com.xd.powersave.relaxed.vm.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class KSDBaseViewModel : ViewModel() {
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch { block() }
}
