package com.welrebex.android.ui.main.more

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The live-tracking settings' arguments: allowed shows the start and stop button, locked hides
 * the live-tracking switch and the parts that depend on it.
 */
data class LiveTrackingArgs(
    val allowed: Boolean = false,
    val locked: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("allowed", allowed)
        result.putBoolean("locked", locked)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LiveTrackingArgs {
            bundle.classLoader = LiveTrackingArgs::class.java.classLoader
            return LiveTrackingArgs(
                allowed = if (bundle.containsKey("allowed")) bundle.getBoolean("allowed") else false,
                locked = if (bundle.containsKey("locked")) bundle.getBoolean("locked") else false,
            )
        }
    }
}
