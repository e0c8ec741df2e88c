/*
 * When invoked, shows the loading view only while a new route is being created, that is, when no
 * editing route id is set.
 */
package com.welrebex.android.ui.main.createroute

private class ClearRouteAction(
    private val fragment: CreateRouteFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.args.editingRouteId == null) {
            fragment.binding.loadingView.show()
        }
    }
}
