/*
 * Wraps a list of geocode items under the field name features.
 */
package com.welrebex.android.api.models

data class GeocodeResult(
    val features: List<GeocodeItem>
)
