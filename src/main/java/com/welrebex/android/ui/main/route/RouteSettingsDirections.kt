/*
 * Gives the route settings screen two ways to navigate: one with road classes (which may be null)
 * and a unit system, one with a single boolean flag. Each factory forwards to a RouteActions
 * builder and returns its NavDirections.
 */
package com.welrebex.android.ui.main.route

import androidx.navigation.NavDirections
import app.resources.RouteActions
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.remote.RoadClasses

public abstract class RouteSettingsDirections private constructor() {
    public companion object {
        public fun navigateWithRoadClasses(classes: RoadClasses?, systemUnit: SystemUnit): NavDirections =
                RouteActions.buildRoadClasses(classes, systemUnit)

        public fun navigateWithFlag(flag: Boolean): NavDirections =
                RouteActions.buildToggle(flag)
    }
}
