/*
 * Handles a permission result by showing the fragment's settings prompt.
 */
package com.welrebex.android.ui.main.map

import app.util.showSettingsPrompt

internal class PermissionResultHandler(
    private val fragment: MapFragment,
) : Function2<String, Boolean, Unit> {
    override operator fun invoke(aliquidasemper: String, granted: Boolean) {
        // The prompt appears only when granted is true; a false result does nothing.
        if (granted) {
            fragment.showSettingsPrompt()
        }
    }
}
