package com.welrebex.android.ui.main.map.dialog

import androidx.navigation.NavDirections
import androidx.navigation.ActionOnlyNavDirections
import app.resources.ActionIds

/**
 * Holds no state; it leads from the map settings to the live-tracking dialog.
 */
abstract class DialogDirections {
    companion object {
        public fun destination(): NavDirections = ActionOnlyNavDirections(ActionIds.liveTrackingDialog)
    }
}
