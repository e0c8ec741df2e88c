/*
 * Keeps the signed-in user cached on the device and refreshes it from the server, building on the
 * caching base class it extends with a one-hour lifetime scaled by a preference. Reads look up the
 * stored account hash in the database, and remote loads merge the user, newsletter flags and,
 * before onboarding is seen, onboarding stats into one User. Saving a user records its hash and a
 * timestamp that drive the cache age. Saving null signs out of Facebook and Google, revokes a
 * valid token on the server and clears the dependent repositories in a fixed order. Edits go to
 * the API first, then refresh the local copy.
 */
package com.welrebex.android.data.repository

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import api.UserApi
import app.database.dao.UserDao
import app.notifications.PreferencesHelper
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.welrebex.android.data.manager.RecordingManager
import com.welrebex.android.data.model.DataResult
import com.welrebex.android.data.model.PatchUser
import com.welrebex.android.data.model.User
import com.welrebex.android.data.model.UserOnboardingStats
import com.welrebex.android.data.model.TokenKt.isValid
import com.welrebex.android.data.remote.Session
import dagger.Lazy
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxCompletable
import java.time.Instant
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserRepository @Inject constructor(
    private val tokenRepository: Lazy<TokenRepository>,
    private val userCapabilitiesRepository: Lazy<UserCapabilitiesRepository>,
    private val userRouteFoldersRepository: Lazy<UserRouteFoldersRepository>,
    private val userDevicesRepository: Lazy<UserDevicesRepository>,
    private val userApplicationsRepository: Lazy<UserApplicationsRepository>,
    private val userSessionRepository: Lazy<UserSessionRepository>,
    internal val userApiInterface: UserApi,
    private val userDao: UserDao,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val crashlytics: FirebaseCrashlytics,
    private val recordingManager: RecordingManager,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val googleSignInClient: GoogleSignInClient,
) : RxDataRepository<User>(1.hours,
    { sharedPreferencesHelper.scaleRepositoryDuration.get() }) {

    // Looks the user up by the hash that setLocalDataSingle stored, on the IO scheduler.
    override fun getLocalDataSingle(): Single<User> =
            userDao
                .fetchByHash(sharedPreferencesHelper.accountId.get())
                .subscribeOn(Schedulers.io())

    // Both requests must succeed, because an error from either fails the zipped Single; the
    // newsletter flags overwrite the ones in the user payload.
    override fun getRemoteDataSingle(): Single<User> = userApiInterface.getUser()
            .map { it.data }
            .zipWith(
                userApiInterface.newsletters
                    .map { it.data }
            ) { user, newsletters -> user.copy(welrebexProduct = newsletters.welrebexProduct, welrebexPartners = newsletters.welrebexPartners) }
            .run {
                // Onboarding stats are only needed until the initial onboarding was seen
                if (!sharedPreferencesHelper.initialOnBoardingSeen.get())
                    // A failed stats request becomes all-false stats, so onboarding data can never
                    // block loading the user.
                    zipWith(
                        userApiInterface.onboardingStats
                            .onErrorReturnItem(DataResult(UserOnboardingStats(false, false, false)))
                            .map { it.data }
                    ) { user, onboardingStats ->
                        user.copy(
                            hasCreatedRoutes = onboardingStats.hasCreatedRoutes,
                            hasRoutesInFavorites = onboardingStats.hasRoutesInFavorites,
                            hasRoutesInFolders = onboardingStats.hasRoutesInFolders
                        )
                    }
                else this                        }

    override fun getAge(): Duration {
            val time = System.currentTimeMillis()
            // If userDate was set 30 minutes ago, this returns 30 minutes, which is inside the
            // one-hour lifetime given to the base class before scaling.
            return (time - sharedPreferencesHelper.userDate.get()).milliseconds
        }

    @Suppress("DEPRECATION")
    override fun setLocalDataSingle(user: User?): Completable {
        // The preference writes run at once when this is called, while the database insert runs
        // only when the returned Completable is subscribed.
        return if (user != null) {
            sharedPreferencesHelper.accountId.set(user.hash)
            sharedPreferencesHelper.userDate.set(System.currentTimeMillis())
            userDao.insert(user).subscribeOn(Schedulers.io())
        } else {
            sharedPreferencesHelper.accountId.delete()
            sharedPreferencesHelper.userDate.delete()
            val fbLoginManager = LoginManager.getInstance()
            fbLoginManager.logOut()
            Timber.d("Facebook signed out: ")

            val googleTask: Task<Void> = googleSignInClient.signOut()
            googleTask.addOnSuccessListener {
                Timber.d("Google signed out: ")
            }

            // The token is read here, before tokenRepository is cleared below. The logout call is
            // fired off on its own with its errors dropped, so a failing server call cannot stop
            // the local sign-out.
            if (isValid(tokenRepository.get().data)) {
                val token = tokenRepository.get().data?.accessToken
                userApiInterface.logout("Bearer $token").onErrorComplete().subscribe()
            }

            // Each clear starts only after the one before it completes, so an error in one skips
            // all the clears after it.
            rxCompletable {
                tokenRepository.get().clear()
            }
                .andThen(userCapabilitiesRepository.get().clear())
                .andThen(userRouteFoldersRepository.get().clear())
                .andThen(userSessionRepository.get().clear())
                .andThen(userDevicesRepository.get().clear())
                .andThen(userApplicationsRepository.get().clear())
                .doOnComplete {
                    Timber.d("App signed out: ")
                }
        }
    }

    override fun refreshed() {
        // With no user, Firebase gets a null id and Crashlytics gets an empty string.
        firebaseAnalytics.setUserId(data?.hash)
        crashlytics.setUserId(data?.hash ?: "")
    }

    fun logout(): Completable {
        // While a recording is active, the user stays cached and this completes at once.
        return if (!recordingManager.isActive)
            clear()
        else
            Completable.complete()
    }

    fun testParsingError(): Completable =
        userApiInterface.testParsingUser
            .ignoreElement()

    fun patchUser(patchUser: PatchUser, localOnly: Boolean = false): Completable {
        // This waits for the current user, then runs the allowed API patches together. Activities
        // go in their own request and are stripped from the user patch. When localOnly is true the
        // list stays empty and merge completes at once. The local refresh with the patched user
        // happens only after every request succeeds.
        return asyncData.flatMapCompletable {
            val list = mutableListOf<Completable>()
            if (!localOnly) {
                if (patchUser.mayPatchUser) {
                    list += userApiInterface.patchUser(patchUser.copy(activities = null))
                }
                if (patchUser.mayPatchActivities) {
                    patchUser.activities?.let { list += userApiInterface.patchActivities(PatchUser(activities = it)) }
                }
                if (patchUser.mayPatchNewsletters) {
                    list += userApiInterface.patchNewsletters(patchUser)
                }
            }
            Completable.merge(list).andThen(refresh(patchUser.patch(it)).ignoreElement())
        }
    }

    fun postEmailConfirmationRequest(): Completable =
        userApiInterface.resendEmailConfirmation()

    fun postSession(): Completable =
        userApiInterface.createSession(Session())

    suspend fun postTermsAccepted() {
        userApiInterface.acceptTerms()
        val user = asyncData.await()
        // The local copy gets the current time as termsAcceptedAt instead of being fetched from
        // the server again.
        refresh(user.copy(termsAcceptedAt = Instant.now())).await()
    }

    // The test account is never deleted
    fun deleteAccount(): Completable =
        if (data?.email == "review.account@mail.example")
            Completable.complete()
        else
            userApiInterface.deleteAccount().andThen(refreshFromRemote().ignoreElement().onErrorComplete())

    // A failed refresh after the restore is ignored, so this completes as soon as the restore call
    // succeeds.
    fun restoreAccount(): Completable =
        userApiInterface.restoreAccount().andThen(refreshFromRemote().ignoreElement().onErrorComplete())
}
