package com.welrebex.android.ui.base.fragment


/**
 * The request keys of a route list's option dialogs (filters, sorting, the category's menu):
 * [BaseRouteListFragment] opens the dialogs with them and the list listens for their results.
 */
class RouteListOptionsFragment {
    companion object {
        private val filtersKey = "RouteListOptionsFragment.filtersKey".hashCode()
        private val sortingKey = "RouteListOptionsFragment.sortingKey".hashCode()
        private val itemKey = "RouteListOptionsFragment.itemKey".hashCode()

        fun filtersKey(): Int = filtersKey

        fun sortingKey(): Int = sortingKey

        fun itemKey(): Int = itemKey
    }
}
