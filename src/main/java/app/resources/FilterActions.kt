/*
 * Static helpers that forward route, category and search arguments to AppDirections and return the
 * resulting NavDirections; nulls pass through unchanged.
 */
package app.resources

import android.net.Uri
import com.welrebex.android.ui.base.fragment.RouteFilter
import androidx.navigation.NavDirections

abstract class FilterActions {
    companion object {
        fun buildUri(uri: Uri?): NavDirections = AppDirections.createRouteFragment(uri)

        fun buildCategory(filter: RouteFilter.CategoryFilter?): NavDirections = AppDirections.routesFragment(filter)

        /**
         * Arguments are forwarded positionally; query, category, sort and both dates are all
         * String?, so a swapped pair still compiles.
         */
        fun buildSearch(
            query: String?,
            routeIds: LongArray?,
            category: String?,
            sort: String?,
            startDate: String?,
            endDate: String?,
            owned: Boolean,
        ): NavDirections = AppDirections.searchFragment(query, routeIds, category, sort, startDate, endDate, owned)
    }
}
