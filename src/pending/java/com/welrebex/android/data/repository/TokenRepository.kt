package com.welrebex.android.data.repository

import android.annotation.SuppressLint
import app.notifications.PreferencesHelper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.welrebex.android.data.model.CredentialsProvider
import com.welrebex.android.data.model.Token
import com.welrebex.android.data.model.isValid
import com.welrebex.android.data.remote.AuthRepository
import com.welrebex.android.data.remote.SocialNetwork
import i6.a_2
import k1.h_2
import kotlinx.coroutines.rx2.await
import retrofit2.HttpException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Token repository is an on-device storage for an authentication token.
 * It automatically refreshes the token if needed and handles authentication.
 */
@Singleton
class TokenRepository @Inject constructor(
    private val userRepository: a_2<UserRepository>,
    private val userSessionRepository: a_2<UserSessionRepository>,
    private val rxSharedPreferences: h_2,
    private val authApiInterfaceImpl: AuthRepository,
    private val gson: Gson,
    private val sharedPreferencesHelper: PreferencesHelper
) : DataRepository<Token>(
    minAge = 24.hours,
    writeAllowed = { sharedPreferencesHelper.getScaleRepositoryDuration().get() }
) {

    @SuppressLint("CheckResult")
    private suspend fun tokenRefreshed(token: Token) {
        // The session refresh is awaited before refresh(token) runs, so a failure there skips
        // refresh(token).
        userSessionRepository.get().refresh(Unit).await()
        refresh(token)
    }


    override fun getAge(): Duration = System.currentTimeMillis().minus(sharedPreferencesHelper.getTokenDate().get()).milliseconds

    // A JSON syntax error, a null parse result or an invalid token all surface as TokenException.
    override suspend fun getLocalData() = try {
        gson.fromJson(sharedPreferencesHelper.getToken().get(), Token::class.java)
    } catch (e: JsonParseException) {
        throw TokenException("Error parsing local token json", e)
    }.takeIf { it.isValid() } ?: throw TokenException("Local json is missing or invalid")


    override suspend fun getRemoteData(): Token? {

        return try {
            // The in-memory token is used first. A missing or invalid stored token throws
            // TokenException, which ends in the session-clearing branch below.
            val localToken = data ?: getLocalData()
            try {
                return authApiInterfaceImpl.fetchAccount(localToken.refreshToken)
            } catch (e: HttpException) {
                // On 405 retry with the other refresh call, then log in again with the stored credentials
                if (e.code() == 405) {
                    try {
                        // Its result becomes the new token. Only a TokenException falls through to
                        // a login with the stored credentials.
                        authApiInterfaceImpl.fetchUser(localToken.refreshToken)
                    } catch (e: TokenException) {
                        // Without stored credentials, the TokenException from fetchUser is
                        // rethrown.
                        val credentials = sharedPreferencesHelper.getCredentials()
                            ?: throw e
                        val newToken = when (credentials.provider) {
                            // loginPassword also refreshes the session through tokenRefreshed.
                            CredentialsProvider.WELREBEX -> loginPassword(credentials.id, credentials.key)
                            CredentialsProvider.FACEBOOK -> authApiInterfaceImpl.socialLogin(
                                SocialNetwork.FACEBOOK,
                                credentials.key
                            )
                        }
                        rxSharedPreferences.i("SharedPreferencesHelper:accountCredentials").c()
                        newToken
                    }
                } else {
                    // Errors other than 405 reach the outer handler, where a 401 becomes a
                    // TokenException.
                    throw e
                }
            }
        } catch (throwable: Throwable) {
            // Only a TokenException or an HTTP 401 counts as a lost session: user data is cleared
            // and the error is wrapped. Any other failure, such as a network error, propagates
            // unchanged.
            if (throwable is TokenException || (throwable is HttpException && throwable.code() == 401)) {
                userRepository.get().clear().w().g()
                throw TokenException("Couldn't refresh token, it may be expired or revoked", throwable)
            } else {
                throw throwable
            }
        }
    }

    override suspend fun writeLocalData(newData: Token?) {
        // The token and its date are cleared or written together, so getAge measures from the last
        // write.
        if (newData == null) {
            sharedPreferencesHelper.getToken().c()
            sharedPreferencesHelper.getTokenDate().c()
        } else {
            sharedPreferencesHelper.getToken().set(gson.toJson(newData))
            sharedPreferencesHelper.getTokenDate().set(System.currentTimeMillis())
        }
    }

    override fun getMissingLocalDataException() = TokenException("Couldn't find any token")

    suspend fun isEmailUnique(email: String): Boolean {
        return authApiInterfaceImpl.checkEmailUnique(email)
    }

    suspend fun recoverPassword(email: String) {
        return authApiInterfaceImpl.sendVerificationEmail(email)
    }

    suspend fun loginPassword(email: String, password: String): Token = authApiInterfaceImpl
        .login(email, password)
        .also { tokenRefreshed(it) }

    suspend fun registerPassword(email: String, name: String, password: String, rodo: Boolean): Token = authApiInterfaceImpl
        .register(email, name, password, rodo)
        .also { tokenRefreshed(it) }

    suspend fun registerSocial(network: SocialNetwork, socialToken: String, name: String?, rodo: Boolean): Token = authApiInterfaceImpl
        .socialRegister(network, socialToken, name, rodo)
        .also { tokenRefreshed(it) }

    suspend fun loginSocial(network: SocialNetwork, socialToken: String): Token = authApiInterfaceImpl
        .socialLogin(network, socialToken)
        .also { tokenRefreshed(it) }
}
