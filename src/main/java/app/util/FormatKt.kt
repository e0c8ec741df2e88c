package app.util

import android.content.Context
import android.text.format.Formatter
import kotlin.math.roundToInt

/**
 * Formats a Float/Double/Short/Int/Long to a String with [digits] fraction digits
 */
fun Number.formatNumber(digits: Short): String = "%.${digits}f".format(toDouble())

fun formatNumber(value: Number, decimals: Int): String = value.formatNumber(decimals.toShort())

/**
 * Formats a n Float to a String percent representation with % sign, NaN is shown as 0%
 */
val Float.formatPercent: String inline get() = "${((this.takeIf { !it.isNaN() } ?: 0.0f) * 100).roundToInt()}%"

/**
 * Formats a n Int to a String percent representation
 */
val Int.formatPercentInt: String inline get() = "${this}%"

/**
 * Formats a long to a string preferring megabyte, gigabyte ...
 */
fun Long.formatFileSize(context: Context): String {
    // Unit and decimal separator follow the context's locale.
    return Formatter.formatFileSize(context, this)
}
