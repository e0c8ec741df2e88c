/*
 * Handles a permission rationale request by showing the fragment's battery prompt with the given
 * callbacks, without using the permission string.
 */
package com.welrebex.android.ui.main.map

import app.permissions.PermissionCallbacks
import app.util.showBatteryPrompt

internal class PermissionRationaleHandler(
    private val fragment: MapFragment,
) : Function2<String, PermissionCallbacks, Unit> {
    override operator fun invoke(aliquidasemper: String, rationalePermissionLauncher: PermissionCallbacks) {
        fragment.showBatteryPrompt(rationalePermissionLauncher)
    }
}
