package com.xd.powersave.relaxed.util

import java.math.BigDecimal
import java.math.RoundingMode

object NumberRounder {
    /** Rounds half up to [scale] decimals, e.g. 3.45 to one decimal gives 3.5. */
    fun round(value: Double, scale: Int): Double =
        BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
}
