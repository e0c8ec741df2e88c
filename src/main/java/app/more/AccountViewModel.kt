/*
 * Backs an account screen with LiveData load states built from Rx streams. It produces the user
 * paired with its capabilities, a check of whether the capabilities changed on the server, and the
 * email-confirmation and logout requests. Each stream is wrapped in a TriggerLiveData on the
 * computation scheduler with zero delay and added to the inherited disposables, so it is disposed
 * with the view model. The user and capability streams first refresh from remote and then follow
 * their repository's dataObservable. The two requests are fired by requestEmailConfirmation and
 * logout.
 */
package app.more

import base.UserPreferencesBaseViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.welrebex.android.data.model.Capabilities
import com.welrebex.android.data.model.User
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import app.loadstate.toStateLiveData
import api.AccountPreferences
import app.loadstate.startedFlowable as toFlowableStarted
import app.loadstate.toStateFlowable
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@HiltViewModel
class AccountViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val userCapabilitiesRepository: UserCapabilitiesRepository,
    private val firebaseAnalytics: FirebaseAnalytics,
    userDataStore: AccountPreferences,
    ) : UserPreferencesBaseViewModel(userDataStore) {

    /**
     * combineLatest emits nothing until both the user and the capabilities streams have emitted
     * once. After that, each new value from either side is paired with the latest value of the
     * other. If either remote refresh fails, the combined stream fails and no pair is emitted.
     */
    private val userTrigger =
        TriggerLiveData(
            Observable.combineLatest(
                userRepository.refreshFromRemote().flatMapObservable { userRepository.dataObservable },
                userCapabilitiesRepository.refreshFromRemote()
                    .flatMapObservable { userCapabilitiesRepository.dataObservable },
                UserCapabilitiesCombiner)
            .toStateFlowable(),
            TriggerLiveData.AutoTriggerPolicy.ALWAYS,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
        ).apply { addTo(disposables) }

    val userState = userTrigger.toStateLiveData<Pair<User, Capabilities>>()

    private object UserCapabilitiesCombiner: BiFunction<User, Capabilities, Pair<User, Capabilities>> {
        override fun apply(
            userData: User,
            capabilitiesData: Capabilities,
        ): Pair<User, Capabilities> {
            return userData to capabilitiesData
        }
    }

    private val emailConfirmationTrigger =
        TriggerLiveData(
            userRepository.postEmailConfirmationRequest()
                .toFlowableStarted(),
            TriggerLiveData.AutoTriggerPolicy.NEVER,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation())
        .apply { addTo(disposables) }

    val emailConfirmationState = emailConfirmationTrigger.toStateLiveData<Unit>()

    private val logoutTrigger =
        TriggerLiveData(
            userRepository.logout()
                .toFlowableStarted(),
            TriggerLiveData.AutoTriggerPolicy.NEVER,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
        )
            .apply { addTo(disposables) }
    val logoutState = logoutTrigger.toStateLiveData<Unit>()

    /**
     * The capabilities fetched again once the screen shows: Completed(true) when they differ from
     * the ones the app held (the plan changed and the account is being updated).
     */
    val capabilitiesState =
        TriggerLiveData(
            Single.defer {
                // The snapshot is read inside defer, so it is taken at subscription, before
                // refreshFromRemote replaces the repository data. Read outside defer, it would be
                // fixed when the view model is built.
                val held = userCapabilitiesRepository.data
                // A null snapshot always gives false, even when the server returns capabilities.
                // Otherwise equality decides: held X and fetched Y with Y != X gives true, and
                // fetched X gives false.
                userCapabilitiesRepository.refreshFromRemote().map { held != null && it != held }
            }.toObservable().toStateFlowable(),
            TriggerLiveData.AutoTriggerPolicy.ONCE,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
        ).apply { addTo(disposables) }.toStateLiveData<Boolean>()

    /**
     * Reads the repository data directly without refreshing, so it can be null, as the check in
     * capabilitiesState allows.
     */
    val capabilities get() = userCapabilitiesRepository.data
    fun requestEmailConfirmation() = emailConfirmationTrigger.trigger()

    val user get() = userRepository.data
    /**
     * The analytics event is logged before the logout request is triggered, so it is recorded
     * whatever the request's outcome.
     */
    fun logout() {
        firebaseAnalytics.logEvent("logout") {}
        logoutTrigger.trigger()
    }
}
