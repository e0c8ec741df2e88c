/*
 * Wraps AuthService calls for email and social sign-in and returns the Token from each response's
 * data. The methods that take an email check it locally and throw EmailException before any
 * request. login and register go through wrapHttpExceptions, so only an HttpException is turned
 * into a domain exception, while checkEmailUnique tries that conversion on any failure.
 * socialLogin reads the raw Response so it can treat a 202 differently from other successes.
 */
package com.welrebex.android.data.remote

import api.AuthService
import com.welrebex.android.data.model.Token
import com.welrebex.android.ext.EmailException
import retrofit2.HttpException
import app.util.EmailValidator
import app.util.toDomainException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthRepository @Inject constructor(private val api: AuthService) {

    /**
     * The token is sent with a "Bearer " prefix; failures propagate unconverted.
     */
    suspend fun fetchUser(token: String): Token =
        api.fetchRefreshToken("Bearer $token").data

    suspend fun checkEmailUnique(email: String): Boolean {
        if (!EmailValidator().isValidEmail(email)) throw EmailException()
        return wrapExceptions { api.checkEmailUnique(email).data.isUnique }
    }

    suspend fun login(email: String, password: String): Token =
        wrapHttpExceptions {
            api.login(LoginBody.loginWithPassword(email, password)).data
        }

    suspend fun socialLogin(network: SocialNetwork, token: String): Token {
        // The network id is lowercased before sending, so an id of "ABC" is sent as "abc".
        val response = api.socialLogin(network.id.lowercase(), LoginBody.loginWithSocialToken(token))
        val status = response.body()?.data
        when {
            // This check comes before the body check, so a 202 throws SocialUnknownException even
            // when it has data. Other successes return their data, and a failed status or missing
            // data throws HttpException built from the response.
            response.isSuccessful && response.code() == 202 -> throw SocialUnknownException(network, token)
            response.isSuccessful && status != null -> return status
            else -> throw HttpException(response)
        }
    }

    suspend fun sendVerificationEmail(email: String) {
        if (!EmailValidator().isValidEmail(email)) throw EmailException()
        // The recoverPassword response is discarded; only its exceptions reach the caller.
        api.recoverPassword(Email(email))
    }

    suspend fun fetchAccount(token: String): Token =
        api.refreshToken("Bearer $token").data

    suspend fun register(
        email: String,
        password: String,
        timezone: String,
        analytics: Boolean
    ): Token = wrapHttpExceptions {
        api.register(RegisterBody.registerWithEmail(email, password, timezone, analytics)).data
    }

    suspend fun socialRegister(
        network: SocialNetwork,
        token: String,
        timezone: String,
        analytics: Boolean
    ): Token =
        api.register(
            RegisterBody.registerWithSocial(
                network.id.lowercase(),
                token,
                timezone,
                analytics
            )
        ).data

    /**
     * Being inline lets the block call suspend functions from the suspending callers.
     */
    private inline fun <T> wrapExceptions(block: () -> T): T =
        runCatching(block).getOrElse { throw (it.toDomainException() ?: it) }

    // Only HTTP errors are mapped; any other failure is rethrown unchanged.
    private inline fun <T> wrapHttpExceptions(block: () -> T): T =
        runCatching(block).getOrElse { throw ((it as? HttpException)?.toDomainException() ?: it) }

}
