/*
 * Serves as a map step on a social login token. It stores the first name from the current Facebook
 * profile or the last signed-in Google account in the preferences helper, then returns the token
 * unchanged. Other networks, or a missing profile or name, store nothing.
 */
package com.welrebex.android.ui.main.authentication.sign

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.welrebex.android.data.model.AuthData
import com.welrebex.android.data.model.Token
import com.welrebex.android.data.remote.SocialNetwork
import io.reactivex.rxjava3.functions.Function
import com.facebook.Profile

internal class SocialNameSaver(
    private val authData: AuthData,
    private val viewModel: SignViewModel
) : Function<Token, Token> {
    override fun apply(token: Token): Token {
        when (authData.socialNetwork) {
            SocialNetwork.FACEBOOK -> {
                Profile.getCurrentProfile()?.firstName?.let {
                    viewModel.sharedPreferencesHelper.accountFirstName().set(it)
                }
            }
            SocialNetwork.GOOGLE -> {
                GoogleSignIn.getLastSignedInAccount(viewModel.context)?.givenName?.let {
                    viewModel.sharedPreferencesHelper.accountFirstName().set(it)
                }
            }
            else -> Unit
        }
        return token
    }
}
