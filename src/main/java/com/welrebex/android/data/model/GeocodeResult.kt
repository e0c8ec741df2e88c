/*
 * Top-level geocoding response holding its list of features.
 */
package com.welrebex.android.data.model

data class GeocodeResult(
    val features: List<GeocodeItem>,
)
