/*
 * Builds the navigation actions out of the authentication screen: one without arguments, and one
 * that carries an optional e-mail.
 */
package com.welrebex.android.ui.main.authentication

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.ActionIds

abstract class AuthenticationFragmentDirections private constructor() {
    companion object {
        fun actionToRegisterComplete(): NavDirections = ActionOnlyNavDirections(ActionIds.actionToRegisterComplete)

        /** Opens the password recovery dialog, its e-mail field filled with [email] when given. */
        fun actionToLostPassword(email: String?): NavDirections = ActionToLostPassword(email)
    }

    private data class ActionToLostPassword(val email: String?) : NavDirections {
        override val actionId: Int = ActionIds.actionToLostPassword

        /**
         * A new Bundle is built on each read. A null email is still put under "email", so the key
         * is present and holds null.
         */
        override val arguments: Bundle
            get() = Bundle().apply { putString("email", email) }
    }
}
