package app.resources

import android.net.Uri
import com.welrebex.android.ui.base.fragment.RouteFilter
import androidx.navigation.NavDirections

abstract class FilterActions {
    companion object {
        fun buildUri(uri: Uri?): NavDirections = GlobalActions.actionUri(uri)

        fun buildCategory(filter: RouteFilter.CategoryFilter?): NavDirections = GlobalActions.actionCategory(filter)

        /**
         * The four adjacent String? parameters from category to endDate are forwarded
         * positionally, so a transposition compiles silently.
         */
        fun buildSearch(
            query: String?,
            routeIds: LongArray?,
            category: String?,
            sort: String?,
            startDate: String?,
            endDate: String?,
            owned: Boolean,
        ): NavDirections = GlobalActions.actionSearch(query, routeIds, category, sort, startDate, endDate, owned)
    }
}
