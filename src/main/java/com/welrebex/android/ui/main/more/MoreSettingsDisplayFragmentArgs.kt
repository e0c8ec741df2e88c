/*
 * Moves the display settings screen's isStandalone flag through a Bundle, with true as the default
 * on both sides.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import androidx.navigation.NavArgs

/** isStandalone: the screen shows its own alerts, live-tracking and offline groups and title. */
data class MoreSettingsDisplayFragmentArgs(
    val isStandalone: Boolean = true,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isStandalone", isStandalone)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MoreSettingsDisplayFragmentArgs {
            bundle.classLoader = MoreSettingsDisplayFragmentArgs::class.java.classLoader
            // Only a missing key gives true; a stored false stays false. For example, a Bundle
            // written by toBundle with false reads back false.
            return MoreSettingsDisplayFragmentArgs(
                isStandalone = if (bundle.containsKey("isStandalone")) bundle.getBoolean("isStandalone") else true,
            )
        }
    }
}
