package extensions

import kotlin.math.roundToLong

/**
 * This value as a slider value: the nearest multiple of [step], which a slider with that step size
 * accepts.
 */
fun Long.toFloat(step: Float): Float = (this / step).roundToLong() * step
