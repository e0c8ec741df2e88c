package com.welrebex.android.ui.main.map.dialog

import androidx.navigation.NavDirections
import app.resources.AppDirections

/**
 * Holds no state; it only forwards to the shared app destination.
 */
abstract class DialogDirections {
    companion object {
        public fun destination(): NavDirections = AppDirections.destination()
    }
}
