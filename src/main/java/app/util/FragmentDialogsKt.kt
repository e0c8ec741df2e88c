/*
 * Shows a non-cancelable information dialog that explains a permission or setting and offers an
 * open-settings button. Every public prompt picks a title and message and funnels into
 * showSettingsDialog, which first registers a click handler under a random request code and then
 * navigates to the dialog with that same code. The button either forwards to the given callbacks
 * or opens this app's details page in the system settings.
 */
package app.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.permissions.PermissionCallbacks
import app.resources.AppDirections
import app.resources.StringResources
import app.ui.map.setOnClickOnSurfaceListener
import kotlin.random.Random

fun Fragment.showSettingsPrompt(
    callbacks: PermissionCallbacks? = null
) = showSettingsDialog(this, StringResources.settings_prompt_title, StringResources.settings_prompt_message, callbacks)

fun Fragment.showNotificationPrompt(
    callbacks: PermissionCallbacks? = null
) = showSettingsDialog(this, StringResources.permission_prompt_title, StringResources.notification_prompt_message, callbacks)

fun Fragment.showStoragePrompt(
    callbacks: PermissionCallbacks?
) = showSettingsDialog(this, StringResources.storage_prompt_title, StringResources.storage_prompt_message, callbacks)

fun Fragment.showPermissionRationale(
    callbacks: PermissionCallbacks? = null
) = showSettingsDialog(this, StringResources.permission_prompt_title, StringResources.location_prompt_message, callbacks)

/**
 * The rationale with the caller's own message text (the contacts and live-tracking permissions).
 */
fun Fragment.showPermissionRationale(
    message: String,
    callbacks: PermissionCallbacks?
) = showSettingsDialog(this, StringResources.permission_prompt_title, 0, callbacks, message)

fun Fragment.showBatteryPrompt(
    callbacks: PermissionCallbacks? = null
) = showSettingsDialog(this, StringResources.permission_prompt_title, StringResources.battery_prompt_message, callbacks)

private fun showSettingsDialog(
    fragment: Fragment,
    @StringRes title: Int,
    @StringRes message: Int,
    callbacks: PermissionCallbacks?,
    messageText: String? = null
) {
    // The same random value keys both the click handler and the dialog, linking this dialog's
    // button click to this handler.
    val requestCode = Random.nextInt()
    // Without callbacks the dialog button opens the app details in the system settings
    fragment.setOnClickOnSurfaceListener(
        requestCode
    ) {
        if (callbacks != null) {
            callbacks.invokeAccepted()
        } else {
            try {
                // The package URI targets this app's own entry in the system settings.
                fragment.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", fragment.requireActivity().packageName, null)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                // Reached when no activity handles the app-details settings intent; the error is
                // shown instead of crashing.
                fragment.showFragmentError(e)
            }
        }
    }
    // The message resource is 0 when messageText carries the text instead.
    fragment.navigateFromFragment(
        AppDirections.informationDialog(
            titleRes = title,
            messageRes = message,
            message = messageText,
            onSurfaceButtonRes = StringResources.action_open_settings,
            cancelable = false,
            requestCode = requestCode
        )
    )
}
