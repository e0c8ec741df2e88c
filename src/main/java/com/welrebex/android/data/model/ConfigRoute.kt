/*
 * Holds route settings and turns the color strings into packed ints with Color.parseColor.
 */
package com.welrebex.android.data.model

import android.graphics.Color

data class ConfigRoute(
    val reportCauses: List<ConfigReportCause>,
    val reviewQuestions: List<ConfigRouteReviewQuestion>,
    val searchColors: List<String>,
    val editorColors: List<String>,
) {
    // Color strings that cannot be parsed are skipped.
    val editorColorsInt: IntArray get() {
        // Recomputed on each read; for example ["#FF0000", "bad"] yields one int, so the array can
        // be shorter than editorColors.
        return editorColors.mapNotNull {
            try {
                Color.parseColor(it)
            } catch (exception: IllegalArgumentException) {
                null
            }
        }.toIntArray()
    }

    // Color strings that cannot be parsed are skipped.
    val searchColorsInt: IntArray get() {
        // Same parsing as editorColorsInt, run again on each access.
        return searchColors.mapNotNull {
            try {
                Color.parseColor(it)
            } catch (exception: IllegalArgumentException) {
                null
            }
        }.toIntArray()
    }
}
