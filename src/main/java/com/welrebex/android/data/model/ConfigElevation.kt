/*
 * Wraps the elevation calculation settings in a single-field configuration model.
 */
package com.welrebex.android.data.model

data class ConfigElevation(
    val calculation: ConfigElevationCalculation,
)
