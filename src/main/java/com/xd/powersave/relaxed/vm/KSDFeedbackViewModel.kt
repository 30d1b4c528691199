/*
 * Sends a feedback bean to the repository and publishes the returned string through result, but
 * only when the call reports success.
 */
package com.xd.powersave.relaxed.vm

import androidx.lifecycle.MutableLiveData
import com.xd.powersave.relaxed.model.KSDFeedbackBean
import com.xd.powersave.relaxed.model.KSDResultData
import com.xd.powersave.relaxed.data.source.AppModule
import com.xd.powersave.relaxed.vm.base.KSDBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class KSDFeedbackViewModel(private val repository: AppModule) : KSDBaseViewModel() {
    val result = MutableLiveData<String>()
    fun getFeedback(bean: KSDFeedbackBean) = launch {
        // The repository call runs on the IO dispatcher, and the coroutine resumes in the
        // launching context before result is set.
        withContext(Dispatchers.IO) {
            repository.getFeedback(bean)
        }.let {
            // Any outcome other than Success is dropped, so result keeps its previous value.
            if (it is KSDResultData.Success) {
                result.value = it.data
            }
        }
    }
}
