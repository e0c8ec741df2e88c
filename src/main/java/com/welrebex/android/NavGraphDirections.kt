/*
 * Builds the NavDirections for some global actions. Each companion factory returns one of two
 * kinds: an ActionOnlyNavDirections for an action that takes no arguments, or a private class that
 * holds its arguments and packs them into a Bundle when arguments is read. Callers get only the
 * NavDirections type, so the private classes stay hidden.
 */
package com.welrebex.android

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds
import com.mapbox.maps.CoordinateBounds

/**
 * The global actions of the main navigation graph that AppDirections does not hold; the others
 * (the POI dialog, the photo viewer, the alert dialog) are called through AppDirections.
 */
abstract class NavGraphDirections {

    private class GlobalLocation(
        private val coordinateBounds: CoordinateBounds?,
        private val isMapInteractive: Boolean,
        private val mapStyleUrl: String?,
    ) : NavDirections {
        override val actionId: Int = ActionIds.actionGlobalLocation

        /**
         * A getter, so every read builds a new Bundle from the stored fields. No Bundle is shared
         * between reads.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                // The bounds and the style URL may be null. A null is stored under its key, so the
                // key is present either way.
                putSerializable("coordinateBounds", coordinateBounds)
                putBoolean("isMapInteractive", isMapInteractive)
                putString("mapStyleUrl", mapStyleUrl)
            }
    }

    private class Back(private val text: String?) : NavDirections {
        override val actionId: Int = ActionIds.actionGlobalBack

        override val arguments: Bundle
            get() = Bundle().apply { putString("text", text) }
    }

    companion object {
        fun actionGlobalLocation(coordinateBounds: CoordinateBounds?, isMapInteractive: Boolean, mapStyleUrl: String?): NavDirections =
            GlobalLocation(coordinateBounds, isMapInteractive, mapStyleUrl)

        fun actionGlobalMapSettings(): NavDirections = ActionOnlyNavDirections(ActionIds.actionGlobalMapSettings)

        fun actionGlobalSos(): NavDirections = ActionOnlyNavDirections(ActionIds.actionGlobalSos)

        fun actionToTileProviders(): NavDirections = ActionOnlyNavDirections(ActionIds.actionToTileProviders)

        /**
         * The text may be null. Back then stores a null string under "text".
         */
        fun back(text: String?): NavDirections = Back(text)
    }
}
