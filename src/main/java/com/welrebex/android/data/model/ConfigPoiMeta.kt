/*
 * Plain holder for font location, name and version strings.
 */
package com.welrebex.android.data.model

data class ConfigPoiMeta(
    val fontUrl: String,
    val fontName: String,
    val fontVersion: String
)
