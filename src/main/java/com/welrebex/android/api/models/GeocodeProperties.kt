/*
 * Holds a place's descriptive fields, and any of them may be null.
 */
package com.welrebex.android.api.models

data class GeocodeProperties(
    val name: String?,
    val city: String?,
    val country: String?,
    val state: String?,
    val postcode: String?
)
