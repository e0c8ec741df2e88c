/*
 * Picks the zero, singular or plural string by count and puts the count in place of {x}.
 */
package app.util

import android.content.Context
import androidx.annotation.StringRes

/**
 * Pluralize string resources with {x} token for count
 */
fun Context.pluralString(
    count: Int,
    @StringRes singular: Int,
    @StringRes plural: Int,
    @StringRes zero: Int? = null,
): String =
    when {
        count == 0 && zero != null -> getString(zero).replace("{x}", "0")
        // Negative counts, and zero without a zero resource, use the singular.
        count <= 1 -> getString(singular).replace("{x}", count.toString())
        else -> getString(plural).replace("{x}", count.toString())
    }
