/*
 * Builds the NavDirections used to leave onboarding: the filter and URI actions come from
 * FilterActions, while home and search are plain action IDs that carry no arguments.
 */
package com.welrebex.android.ui.main.onboarding

import android.net.Uri
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds
import app.resources.FilterActions
import com.welrebex.android.ui.base.fragment.RouteFilter

/**
 * The private constructor and abstract modifier leave the companion functions as the only entry
 * points.
 */
abstract class MainDirections private constructor() {

    companion object {

        fun actionForUri(uri: Uri? = null): NavDirections =
            FilterActions.buildUri(uri)

        fun actionForFilter(filter: RouteFilter.CategoryFilter? = null): NavDirections =
            FilterActions.buildCategory(filter)

        fun actionHome(): NavDirections = ActionOnlyNavDirections(ActionIds.home)

        fun actionSearch(): NavDirections = ActionOnlyNavDirections(ActionIds.id_search)
    }
}
