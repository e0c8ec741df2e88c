/*
 * Keeps one shared set of category filters for the injection scope; adding and removing both
 * normalize OnDevice values to a default instance first.
 */
package app.loadstate

import com.welrebex.android.ui.base.fragment.RouteFilter.CategoryFilter
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CategoryFilterSet @Inject constructor() {
    private val filters = mutableSetOf<CategoryFilter>()

    fun addMyTraces() {
        addFilters(
            CategoryFilter.MyTraces
        )
    }

    // Every OnDevice filter is stored as a default OnDevice instance.
    fun addFilters(vararg categories: CategoryFilter) {
        filters.addAll(
            categories.map { if (it is CategoryFilter.OnDevice) CategoryFilter.OnDevice() else it }
        )
    }

    /**
     * Normalizes like addFilters, so removal looks up the same default OnDevice value that was
     * stored; returns whether the set changed.
     */
    fun removeFilter(category: CategoryFilter): Boolean {
        return filters.remove(if (category is CategoryFilter.OnDevice) CategoryFilter.OnDevice() else category)
    }
}
