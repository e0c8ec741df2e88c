/*
 * Carries the credentials for one authentication attempt as a Parcelable value; the companion
 * factories fill only the fields that each sign type and credential kind needs, leaving the rest
 * null.
 */
package com.welrebex.android.data.model

import android.os.Parcelable

import com.welrebex.android.data.remote.SocialNetwork
import com.welrebex.android.ui.main.authentication.sign.SignViewModel

import kotlinx.parcelize.Parcelize

/**
 * Information about an email/password/social authentication
 */
@Parcelize
data class AuthData(val signType: SignViewModel.SignType, val emailOrId: String? = null, val password: String? = null, val socialNetwork: SocialNetwork? = null, val socialToken: String? = null) : Parcelable {
	companion object {
		/**
		 * Social authentication always uses REGISTER as its sign type and leaves email and
		 * password null.
		 */
		fun loginOrRegisterFromSocial(socialNetwork: SocialNetwork, socialToken: String) = AuthData(SignViewModel.SignType.REGISTER, socialNetwork = socialNetwork, socialToken = socialToken)

		fun loginFromPassword(emailOrId: String, password: String) = AuthData(SignViewModel.SignType.LOGIN, emailOrId, password)

		fun registerFromPassword(emailOrId: String, password: String) = AuthData(SignViewModel.SignType.REGISTER, emailOrId, password)
	}
}
