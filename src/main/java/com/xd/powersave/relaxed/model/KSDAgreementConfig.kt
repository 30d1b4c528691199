package com.xd.powersave.relaxed.model

/**
 * 协议：key（如 user_agreement）与其 HTML 内容
 */
data class KSDAgreementConfig(val key: String, val content: String)
