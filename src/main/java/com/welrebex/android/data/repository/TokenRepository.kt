/*
 * Keeps the authentication token as JSON in preferences, along with the time it was written, and
 * gets new tokens from the auth API. The base repository gets a 24-hour minAge and a writeAllowed
 * flag read from preferences, and calls this class for the age, the local read, the remote fetch
 * and the local write. A remote fetch uses the stored refresh token, then tries a second call,
 * then logs in again with stored credentials. It clears the user repository when the token is
 * judged lost.
 */
package com.welrebex.android.data.repository

import android.annotation.SuppressLint
import app.notifications.PreferencesHelper
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.welrebex.android.data.model.CredentialsProvider
import com.welrebex.android.data.model.PatchUser
import com.welrebex.android.data.model.Token
import com.welrebex.android.data.model.TokenKt.isValid
import com.welrebex.android.data.remote.AuthRepository
import com.welrebex.android.data.remote.SocialNetwork
import javax.inject.Provider
import com.f2prateek.rx.preferences2.RxSharedPreferences
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import io.reactivex.rxjava3.core.Single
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
    private val userRepository: Provider<UserRepository>,
    private val userSessionRepository: Provider<UserSessionRepository>,
    private val rxSharedPreferences: RxSharedPreferences,
    private val authApiInterfaceImpl: AuthRepository,
    private val gson: Gson,
    private val sharedPreferencesHelper: PreferencesHelper
) : DataRepository<Token>(
    minAge = 24.hours,
    writeAllowed = { sharedPreferencesHelper.scaleRepositoryDuration.get() }
) {

    // Refreshes the user session and waits for it before passing the token to refresh, so a
    // session failure stops the token from reaching refresh.
    @SuppressLint("CheckResult")
    private suspend fun tokenRefreshed(token: Token) {
        userSessionRepository.get().refresh(Unit).await()
        refresh(token)
    }


    // The age is the time since writeLocalData last ran: a token written at 1,000,000 ms and read
    // at 8,200,000 ms gives 7,200,000 ms, which is two hours.
    override fun getAge(): Duration = System.currentTimeMillis().minus(sharedPreferencesHelper.tokenDate.get()).milliseconds

    // A parse failure, or a parsed token that isValid rejects, ends in TokenException, so callers
    // never get an unusable local token.
    override suspend fun getLocalData() = try {
        gson.fromJson(sharedPreferencesHelper.token.get(), Token::class.java)
    } catch (e: JsonParseException) {
        throw TokenException("Error parsing local token json", e)
    }.takeIf { isValid(it) } ?: throw TokenException("Local json is missing or invalid")


    override suspend fun getRemoteData(): Token? {

        return try {
            // Uses the in-memory data first and falls back to preferences; a failure here goes to
            // the outer catch.
            val localToken = data ?: getLocalData()
            try {
                return authApiInterfaceImpl.fetchAccount(localToken.refreshToken)
            } catch (e: HttpException) {
                // On 405 retry with the other refresh call, then log in again with the stored credentials
                if (e.code() == 405) {
                    try {
                        authApiInterfaceImpl.fetchUser(localToken.refreshToken)
                    } catch (e: TokenException) {
                        // With no stored credentials, the TokenException from fetchUser is
                        // rethrown.
                        val credentials = sharedPreferencesHelper.credentials
                            ?: throw e
                        // A WELREBEX credential logs in through loginPassword, which also runs
                        // tokenRefreshed; a FACEBOOK credential sends its key as the social token
                        // straight to the API.
                        val newToken = when (credentials.provider) {
                            CredentialsProvider.WELREBEX -> loginPassword(credentials.id, credentials.key)
                            CredentialsProvider.FACEBOOK -> authApiInterfaceImpl.socialLogin(
                                SocialNetwork.FACEBOOK,
                                credentials.key
                            )
                        }
                        // Removes the stored credentials preference once a new token has been
                        // obtained from it.
                        rxSharedPreferences.getString("SharedPreferencesHelper:accountCredentials").delete()
                        newToken
                    }
                } else {
                    throw e
                }
            }
        } catch (throwable: Throwable) {
            // A TokenException from any step, or an HTTP 401, clears the user repository
            // synchronously, ignoring that call's own error, and then throws a wrapped
            // TokenException. Other errors, such as a 500, pass through unchanged.
            if (throwable is TokenException || (throwable is HttpException && throwable.code() == 401)) {
                userRepository.get().clear().onErrorComplete().blockingAwait()
                throw TokenException("Couldn't refresh token, it may be expired or revoked", throwable)
            } else {
                throw throwable
            }
        }
    }

    override suspend fun writeLocalData(newData: Token?) {
        // Null removes the token and its timestamp together. Otherwise both are written at once,
        // so getAge measures from this write.
        if (newData == null) {
            sharedPreferencesHelper.token.delete()
            sharedPreferencesHelper.tokenDate.delete()
        } else {
            sharedPreferencesHelper.token.set(gson.toJson(newData))
            sharedPreferencesHelper.tokenDate.set(System.currentTimeMillis())
        }
    }

    override fun getMissingLocalDataException() = TokenException("Couldn't find any token")

    suspend fun isEmailUnique(email: String): Boolean {
        return authApiInterfaceImpl.checkEmailUnique(email)
    }

    suspend fun recoverPassword(email: String) {
        return authApiInterfaceImpl.sendVerificationEmail(email)
    }

    // Each login and registration returns the API's token only after tokenRefreshed finishes; a
    // failed session refresh fails the whole call.
    suspend fun loginPassword(email: String, password: String): Token = authApiInterfaceImpl
        .login(email, password)
        .also { tokenRefreshed(it) }

    suspend fun registerPassword(email: String, name: String, password: String, rodo: Boolean): Token = authApiInterfaceImpl
        .register(email, name, password, rodo)
        .also { tokenRefreshed(it) }

    // A null name is sent as an empty string.
    suspend fun registerSocial(network: SocialNetwork, socialToken: String, name: String?, rodo: Boolean): Token = authApiInterfaceImpl
        .socialRegister(network, socialToken, name.orEmpty(), rodo)
        .also { tokenRefreshed(it) }

    suspend fun loginSocial(network: SocialNetwork, socialToken: String): Token = authApiInterfaceImpl
        .socialLogin(network, socialToken)
        .also { tokenRefreshed(it) }

    /** The profile step's registration: the account with its first name, then its favourite activities. */
    fun registerPassword(email: String, password: String, firstname: String, activities: IntArray): Single<Token> =
        rxSingle { registerPassword(email, password, firstname, false) }.flatMap { saveActivities(it, activities) }

    // Registers, then patches the user's activities, and emits the token only after the patch
    // completes; a failed patch fails the Single.
    fun registerSocial(network: SocialNetwork, socialToken: String, firstname: String, activities: IntArray): Single<Token> =
        rxSingle { registerSocial(network, socialToken, firstname, false) }.flatMap { saveActivities(it, activities) }

    // Activities are widened to Long and put in a set, so [3, 3, 5] becomes {3, 5}.
    private fun saveActivities(token: Token, activities: IntArray): Single<Token> =
        userRepository.get().patchUser(PatchUser(activities = activities.map { it.toLong() }.toSet())).toSingleDefault(token)
}
