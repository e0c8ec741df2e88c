/*
 * Supplies the navigation directions that lead out of the route-creation onboarding screen. They
 * go either to route creation with an optional GPX file Uri or to the routes list with a category
 * filter. One path uses a private NavDirections class that packs the Uri into its own argument
 * Bundle; the other two hand off to AppDirections builders.
 */
package com.welrebex.android.ui.main.createroute

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.resources.AppDirections
import app.resources.ViewIds
import com.welrebex.android.ui.base.fragment.RouteFilter
import java.io.Serializable

abstract class CreateRouteOnBoardingDirections {

    companion object {
        /**
         * Uses the onboarding screen's own action id, while actionGpx gets its directions from
         * AppDirections.createRouteFragment.
         */
        fun actionToCreateRoute(gpxUri: Uri? = null): NavDirections = ActionCreateRouteOnBoardingFragmentToCreateRouteFragment(gpxUri)

        fun actionGpx(gpxUri: Uri? = null): NavDirections = AppDirections.createRouteFragment(gpxUri = gpxUri)

        fun actionCategoryFilter(filter: RouteFilter.CategoryFilter? = null): NavDirections = AppDirections.routesFragment(filter = filter)
    }

    /**
     * Behaves like a value: equality and hash depend only on gpxUri.
     */
    private class ActionCreateRouteOnBoardingFragmentToCreateRouteFragment(private val gpxUri: Uri?) : NavDirections {
        override val actionId: Int = ViewIds.actionCreateRouteOnBoardingFragmentToCreateRouteFragment

        /**
         * Computed on every access, so each read returns a new Bundle.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                when {
                    // android.net.Uri implements Parcelable, so this branch matches, and a null
                    // gpxUri is stored as a null "gpxUri" entry.
                    Parcelable::class.java.isAssignableFrom(Uri::class.java) -> {
                        putParcelable("gpxUri", gpxUri)
                    }
                    Serializable::class.java.isAssignableFrom(Uri::class.java) -> {
                        putSerializable("gpxUri", gpxUri as Serializable?)
                    }
                }
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ActionCreateRouteOnBoardingFragmentToCreateRouteFragment) return false
            return gpxUri == other.gpxUri
        }

        /**
         * Null maps to 0, which keeps hashCode consistent with equals when both Uris are null.
         */
        override fun hashCode(): Int = gpxUri?.hashCode() ?: 0

        override fun toString(): String = "ActionCreateRouteOnBoardingFragmentToCreateRouteFragment(gpxUri=$gpxUri)"
    }
}
