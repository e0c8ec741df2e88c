package app.util

import kotlin.math.floor

/** Conversions of plotted values, such as the elevation profile's distance ticks. */
object ValueConverter {

    /** [value] rounded down to a multiple of [step]: 3400 with step 1000 gives 3000. */
    fun snapTo(value: Float, step: Float): Float = floor(value / step) * step
}
