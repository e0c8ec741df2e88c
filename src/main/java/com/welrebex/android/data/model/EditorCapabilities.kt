/*
 * Holds two editor limits: maximum route length and automatic waypoint count.
 */
package com.welrebex.android.data.model

data class EditorCapabilities(
    val maxAppRouteLength: Long,
    val maxAppNbAutoWaypoints: Int
)
