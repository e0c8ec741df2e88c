/*
 * Carries pass map settings: minimum zoom, bounding-box width limit, branding and difficulties.
 */
package com.welrebex.android.data.model

data class ConfigPass(
    val zoomLevelMin: Int,
    val boundingBoxMaxWidthInDegrees: Int,
    val attribution: String,
    val logo: String,
    val difficulties: List<ConfigPassDifficulty>,
)
