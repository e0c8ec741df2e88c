/*
 * Pairs a geometry with its properties and builds display strings from them, using empty text
 * where a value is missing.
 */
package com.welrebex.android.api.models

data class GeocodeItem(
    val geometry: GeocodeGeometry,
    val properties: GeocodeProperties
) {
    val name: String
        get() = properties.name ?: ""

    /**
     * Example: state "X", no country and postcode "1" give "X,1".
     */
    val info: String
        get() = String.format("%s%s%s",
            properties.state?.let { String.format("%s,", it) } ?: "",
            properties.country?.let { String.format("%s,", it) } ?: "",
            properties.postcode?.let { String.format("%s", it) } ?: ""
        )

    override fun toString(): String {
        return name
    }
}
