package com.welrebex.android.ui.base.fragment

import kotlin.random.Random

/**
 * The request keys of a route list's option dialogs (filters, sorting, the category's menu):
 * [BaseRouteListFragment] opens the dialogs with them and the list listens for their results.
 */
class RouteListOptionsFragment {
    companion object {
        private val filtersKey = Random.nextInt()
        private val sortingKey = Random.nextInt()
        private val itemKey = Random.nextInt()

        fun filtersKey(): Int = filtersKey

        fun sortingKey(): Int = sortingKey

        fun itemKey(): Int = itemKey
    }
}
