package com.xd.powersave.relaxed.model

/**
 * 意见反馈：内容与联系方式（手机号）
 */
data class KSDFeedbackBean(val content: String, val contact: String)
