package util

import java.text.NumberFormat

/** A whole percentage as the user reads it in their locale: 25 gives "25%". */
fun Int.toPercentString(): String = NumberFormat.getPercentInstance().format(this / 100.0)
