package com.xd.powersave.relaxed.apix

import com.xd.powersave.relaxed.model.KSDAgreementConfig
import com.xd.powersave.relaxed.model.KSDFeedbackBean
import com.xd.powersave.relaxed.model.KSDUpdateBean
import com.xd.powersave.relaxed.model.KSDUpdateRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 网路接口
 */
interface KSDApiService {

    //获取更新
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body tBody: KSDUpdateRequest): KSDApiResult<KSDUpdateBean>

    //意见反馈
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body tBody: KSDFeedbackBean): KSDApiResult<String>

    //协议管理
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): KSDApiResult<List<KSDAgreementConfig>>
}
