package com.welrebex.android.ui.main.authentication.sign

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import app.resources.ActionIds
import com.welrebex.android.data.model.AuthData
import com.welrebex.android.data.remote.SocialNetwork
import com.welrebex.android.ui.main.authentication.register.profile.AuthArgs

abstract class SignFragmentDirections private constructor() {
    companion object {
        /** The profile step of the registration, with the credentials to register. */
        fun actionCreateAccount(authData: AuthData): NavDirections = Action(ActionIds.actionCreateAccount, AuthArgs(authData).toBundle())

        /** The terms to accept before a registration with [network]; accepting answers on "clickPositive" + requestKey. */
        fun actionSocialNetwork(network: SocialNetwork, requestKey: Int): NavDirections =
            Action(ActionIds.actionSocialNetwork, bundleOf("requestCode" to requestKey, "extras" to bundleOf("socialNetwork" to network)))

        fun actionHelp(requestKey: Int): NavDirections = Action(ActionIds.actionHelp, bundleOf("requestCode" to requestKey))
    }

    private data class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections
}
