/*
 * Builds the navigation to the shared alert dialog. The texts' resource ids, the extras to hand
 * back and the request key are packed into one Bundle, which GlobalProfile carries unchanged.
 */
package com.welrebex.android.ui.main.authentication.register.profile

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import app.resources.ActionIds

abstract class ProfileFragmentDirections private constructor() {
    companion object {
        /**
         * The alert dialog with these texts; its first button answers on "clickPositive" + requestKey
         * with [extras].
         */
        fun actionGlobalProfile(title: Int, subtitle: Int, buttonText: Int, secondaryButtonText: Int, extras: Bundle, requestKey: Int): NavDirections =
            GlobalProfile(
                bundleOf(
                    "titleRes" to title,
                    "messageRes" to subtitle,
                    "positiveButtonRes" to buttonText,
                    "negativeButtonRes" to secondaryButtonText,
                    "extras" to extras,
                    "requestCode" to requestKey,
                )
            )
    }

    /**
     * The caller's Bundle is built once and returned on every read of arguments. Only actionId is
     * fixed, and it points to the alert dialog.
     */
    private data class GlobalProfile(override val arguments: Bundle) : NavDirections {
        override val actionId: Int = ActionIds.alertDialog
    }
}
