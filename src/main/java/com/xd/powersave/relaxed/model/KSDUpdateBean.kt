package com.xd.powersave.relaxed.model

/**
 * 版本更新信息
 */
class KSDUpdateBean
