/*
 * Builds geocoding request URLs by appending fixed query parameters to the configured base URLs.
 */
package com.welrebex.android.data.model

data class ConfigPhoton(
    private val geocodingUrl: String,
    private val reverseGeocodingUrl: String,
) {
    /**
     * Caps results at five; %21 is an encoded exclamation mark, so both tags are negated.
     */
    val geocodingUrlWithParams: String
        get() = "${geocodingUrl}?limit=5&osm_tag=%21boundary&osm_tag=%21office"

    val reverseGeocodingUrlWithParams: String
        get() = "${reverseGeocodingUrl}?limit=5"
}
