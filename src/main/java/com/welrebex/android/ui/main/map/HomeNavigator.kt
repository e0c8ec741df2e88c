/*
 * When invoked, navigates from the map fragment to the home destination.
 */
package com.welrebex.android.ui.main.map

import app.util.navigateFromFragment

internal class HomeNavigator(
    private val fragment: MapFragment,
) : Function0<Unit> {
    override operator fun invoke() {
        fragment.navigateFromFragment(MapFragmentDirections.toHomeAction())
    }
}
