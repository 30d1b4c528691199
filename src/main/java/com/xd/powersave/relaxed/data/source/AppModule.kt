/*
 * Each public suspend method runs one service call inside call, so callers get KSDResultData
 * instead of an exception. The Retrofit service is built on first use, from ksd.api.url or else
 * the NEW_URL host, and every later call reuses it.
 */
package com.xd.powersave.relaxed.data.source

import com.xd.powersave.relaxed.apix.KSDApiException
import com.xd.powersave.relaxed.apix.KSDApiService
import com.xd.powersave.relaxed.apix.NEW_URL
import com.xd.powersave.relaxed.apix.getHost
import com.xd.powersave.relaxed.model.KSDFeedbackBean
import com.xd.powersave.relaxed.model.KSDResultData
import com.xd.powersave.relaxed.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 接口数据源：Retrofit 服务只建一次；系统属性 ksd.api.url 可把它指向别的服务器
 */
class AppModule {
    private val service: KSDApiService by lazy {
        val url = System.getProperty("ksd.api.url") ?: getHost(NEW_URL)
        Retrofit.Builder().baseUrl(if (url.endsWith("/")) url else "$url/")
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(KSDApiService::class.java)
    }

    suspend fun getFeedback(bean: KSDFeedbackBean) = call { service.getFeedResult(bean).apiData() }

    suspend fun getAgreementConfig() = call { service.getAgreementConfig().apiData() }

    //失败时提示原因并返回 Error
    private suspend fun <T> call(block: suspend () -> T): KSDResultData<T> = try {
        KSDResultData.Success(block())
    } catch (e: Exception) {
        // The toast is shown on the main thread, and only a KSDApiException's own message reaches
        // the user.
        withContext(Dispatchers.Main) { ToastUtil.show(if (e is KSDApiException) e.message else "网络连接失败，请稍后重试") }
        KSDResultData.Error(e)
    }
}
