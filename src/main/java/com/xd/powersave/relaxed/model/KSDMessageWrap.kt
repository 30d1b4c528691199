package com.xd.powersave.relaxed.model

/** An EventBus message carrying one word, such as "notifi" or "show". */
class KSDMessageWrap private constructor(val message: String) {
    companion object {
        @JvmStatic
        fun getInstance(message: String) = KSDMessageWrap(message)
    }
}
