/*
 * Stores an incoming route on the fragment, first overlaying any pending edit result, and then
 * redraws the views.
 */
package com.welrebex.android.ui.main.routeDetails

import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteActivityId

class RouteUpdateHandler(private val fragment: RouteDetailsFragment) : (Route) -> Unit {
    override fun invoke(route: Route) {
        // With a pending edit, its name, its activity id wrapped in RouteActivityId and its
        // privacy flag replace the route's own; all other fields come from the route.
        fragment.route = fragment.editResult?.let {
            route.copy(
                name = it.name,
                activityId = RouteActivityId(it.activityId),
                isPrivate = it.isPrivate
            )
        } ?: route
        // Clearing the edit means it is applied to one incoming route only.
        fragment.editResult = null
        fragment.updateViews()
    }
}
