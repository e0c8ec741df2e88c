package com.welrebex.android.data.model

import app.util.AppConfig
import com.google.gson.annotations.SerializedName

/**
 * The SerializedName values set the JSON form. Getters using ordinals depend on declaration order,
 * so reordering changes what stored ordinals map to.
 */
enum class RouteShapeMode(val title: String) {
    @SerializedName("bike")
    BIKE("bike"),

    @SerializedName("gravel-bike")
    GRAVEL("gravel-bike"),

    @SerializedName("walk")
    WALK("walk");

    companion object {
        // Falls back to the configured mode when the ordinal is out of range.
        fun getOrDefault(ordinal: Int): RouteShapeMode {
            val values = entries.toTypedArray()

            // For example, -1 or 3 returns the configured mode.
            return if (ordinal < 0 || ordinal > values.lastIndex) AppConfig.routeShapeMode
            else values[ordinal]
        }
    }
}
