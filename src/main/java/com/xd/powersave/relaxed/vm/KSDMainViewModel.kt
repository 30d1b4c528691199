/*
 * Wraps a MainRepository in the shared base view model and keeps a private live-data holder typed
 * for update info.
 */
package com.xd.powersave.relaxed.vm

import androidx.lifecycle.MutableLiveData
import com.xd.powersave.relaxed.model.KSDUpdateBean
import com.xd.powersave.relaxed.data.MainRepository
import com.xd.powersave.relaxed.vm.base.KSDBaseViewModel

class KSDMainViewModel(private val repository: MainRepository) : KSDBaseViewModel() {
    private val updateResult = MutableLiveData<KSDUpdateBean>()
}
