/*
 * Picks one of five theme colors for a value by its distance from a reference, taken as a fraction
 * of the total variation.
 */
package app.util

import app.resources.AttrIds
import com.welrebex.android.ContextProvider
import kotlin.math.abs

fun levelColor(
    value: Float,
    reference: Float,
    totalVariation: Float
): Int {
    val diff = if (totalVariation > 0) {
        abs(reference - value) / totalVariation
    } else {
        0f
    }

    return ContextProvider.applicationContext.resources
        .getIntArray(AttrIds.levelColors)
        .let {
            // The first bound above diff wins, so diff 0.05 selects index 1; variation of zero or
            // less gives 0 and index 0.
            when {
                diff < 0.05f -> it[0]
                diff < 0.07f -> it[1]
                diff < 0.1f -> it[2]
                diff < 0.15f -> it[3]
                else -> it[4]
            }
        }
}
