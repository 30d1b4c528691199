package com.xd.powersave.relaxed.apix

/**
 * 接口请求异常
 */
class KSDApiException(var code: Int, override var message: String) : RuntimeException() {
}
