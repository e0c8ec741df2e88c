/*
 * Wraps FilterActions.buildSearch so callers can build search directions by naming only the
 * arguments they need.
 */
package com.welrebex.android.ui.main.onboarding

import androidx.navigation.NavDirections
import app.resources.FilterActions

/**
 * Not instantiable; getAction is the only entry point.
 */
abstract class RouteSearchDirections private constructor() {

    companion object {
        /**
         * Every argument is optional. Nulls and onboarding = false pass unchanged to
         * FilterActions.buildSearch.
         */
        fun getAction(
            query: String? = null,
            mapLocation: LongArray? = null,
            sortBy: String? = null,
            difficulty: String? = null,
            activity: String? = null,
            source: String? = null,
            onboarding: Boolean = false
        ): NavDirections = FilterActions.buildSearch(query, mapLocation, sortBy, difficulty, activity, source, onboarding)
    }
}
