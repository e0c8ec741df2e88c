/*
 * Asks the fragment's view model to refresh the route once every work item in the list reports
 * SUCCEEDED.
 */
package com.welrebex.android.ui.main.routeDetails

import androidx.work.WorkInfo

class AllSucceededListHandler(private val fragment: RouteDetailsFragment) : (List<WorkInfo>) -> Unit {
    override fun invoke(list: List<WorkInfo>) {
        // An empty list also passes the all check, so it triggers a refresh too.
        if (list.all { it.state == WorkInfo.State.SUCCEEDED }) fragment.viewModel.refreshRoute()
    }
}
