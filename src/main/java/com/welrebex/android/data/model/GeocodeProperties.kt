/*
 * Optional text fields of one geocoding feature; any may be null.
 */
package com.welrebex.android.data.model

data class GeocodeProperties(
    val name: String?,
    val city: String?,
    val country: String?,
    val state: String?,
    val postcode: String?,
    val street: String?)
