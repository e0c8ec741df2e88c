/*
 * Shows a number with exactly one decimal place in the default locale; NaN and non-numbers show a
 * dash.
 */
package com.welrebex.android.data.model

import java.math.RoundingMode
import java.text.NumberFormat

object OneDecimalFormatter : Function2<Any, SystemUnit, String> {
    override fun invoke(data: Any, unit: SystemUnit): String {
        // Half-up rounding turns 2.25 into 2.3, and 4 into 4.0.
        return (data as? Number)?.toDouble()?.let { value-> if(value.isNaN()) "-" else{ val format = NumberFormat.getInstance().apply { roundingMode = RoundingMode.HALF_UP; maximumFractionDigits = 1; minimumFractionDigits = 1 }; return format.format(value) } } ?: "-"
    }
}
