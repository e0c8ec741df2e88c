/*
 * Gives the registration profile screen one action without arguments, identified by its action id
 * alone, so no Bundle is built for it.
 */
package com.welrebex.android.ui.main.authentication.register.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds

abstract class RegisterProfileFragmentDirections private constructor() {
    companion object {
        /** The welcome screen once the account is registered. */
        fun actionContinue(): NavDirections = ActionOnlyNavDirections(ActionIds.actionContinue)
    }
}
