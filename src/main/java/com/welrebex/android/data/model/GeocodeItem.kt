/*
 * Derives display text and a map point from one geocoding feature, with name and city standing in
 * for each other when one is missing.
 */
package com.welrebex.android.data.model

import com.mapbox.geojson.Point

data class GeocodeItem(private val geometry: GeocodeGeometry, private val properties: GeocodeProperties
) {

    val city: String? get() = properties.city ?: properties.name

    /**
     * State and country each get a trailing comma, and only the first semicolon-separated postcode
     * is kept, so "A", "B", "1;2" gives "A,B,1".
     */
    val info: String get() = String.format("%s%s%s",
        if (properties.state != null) String.format("%s,", properties.state) else "",
        if (properties.country != null) String.format("%s,", properties.country) else "",
        if (properties.postcode != null) properties.postcode.split(";").getOrNull(0)?.let { String.format("%s", it) } ?: "" else ""
        )

    val name: String get() = String.format("%s%s",
        properties.name ?: properties.city ?: "?",
        if (properties.street != null) " " + properties.street else ""
        )

    /**
     * Coordinates are read longitude first, then latitude; fewer than two values yield null.
     */
    val location: Point? get() = if (geometry.coordinates.size < 2) null else Point.fromLngLat(geometry.coordinates[0], geometry.coordinates[1])

}
