/*
 * Models authentication screen states as a parcelable sealed hierarchy: Login and
 * RegisterPickEmail are singletons, RegisterData holds optional social sign-up details, and
 * LoginData is a nested plain holder that is not itself a state.
 */
package com.welrebex.android.ui.main.authentication

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.welrebex.android.data.remote.SocialNetwork
import kotlinx.parcelize.Parcelize

sealed class AuthenticationState: Parcelable {
    @Keep
    data class LoginData(val emailOrId: String, val password: String)

    @Keep
    @Parcelize
    data class RegisterData(
        val socialNetwork: SocialNetwork? = null,
        val socialToken: String? = null,
        val socialEmail: String? = null
    ): AuthenticationState(), Parcelable {
        /**
         * True only when network, token and email are all set and non-blank; a blank token alone
         * yields false.
         */
        val fromSocialNetwork: Boolean
            get() = socialNetwork != null && !socialToken.isNullOrBlank() && !socialEmail.isNullOrBlank()
    }

    @Parcelize
    data object Login : AuthenticationState()

    @Parcelize
    data object RegisterPickEmail : AuthenticationState()
}
