package com.welrebex.android.ui.main.authentication.register.profile

import io.reactivex.rxjava3.core.Single
import ab.DataRepositoryProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import com.welrebex.android.data.model.Token
import com.welrebex.android.data.repository.TokenRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserSessionRepository
import le.PagingBinder
import base.UserBaseViewModel
import va.ObservableUtils
import livedata.ActionTrigger
import livedata.MediatorStatus
import livedata.SearchObserver
import livedata.SearchSource
import com.f2prateek.rx.preferences2.RxSharedPreferences

class RegisterProfileViewModel(
    tokenRepository: TokenRepository,
    userRepository: UserRepository,
    userCapabilityRepository: UserCapabilityRepository,
    userSessionRepository: UserSessionRepository,
    userDataStore: DataRepositoryProvider,
    rxSharedPreferences: RxSharedPreferences,
    savedStateHandle: SavedStateHandle
): UserBaseViewModel(userRepository, userDataStore) {
    /**
     * Auth data comes from the SavedStateHandle, so it is restored with the rest of the saved
     * state after process recreation.
     */
    private val args = AuthArgs.fromSavedStateHandle(savedStateHandle)
    private val inputProcessor: ActionTrigger<Pair<String, IntArray>, Any>
    private val state: LiveData<*>

    fun submitProfile(firstname: String, activities: IntArray) {
        inputProcessor.execute(firstname to activities)
    }

    fun getState(): LiveData<*> {
        return state
    }

    init {
        inputProcessor = ActionTrigger { pair ->
            val authData = args.authData
            // Social credentials win when both pairs are present; a pair counts only when both of
            // its values are non-null.
            val registerObservable: Single<Token> = if (authData.socialNetwork != null && authData.socialToken != null) {
                tokenRepository.registerSocial(
                    authData.socialNetwork,
                    authData.socialToken,
                    pair.first,
                    pair.second
                )
            } else if (authData.emailOrId != null && authData.password != null) {
                tokenRepository.registerPassword(
                    authData.emailOrId,
                    authData.password,
                    pair.first,
                    pair.second
                )
            } else {
                // With no complete pair, the failure is delivered through the state instead of
                // being thrown.
                Single.error(IllegalArgumentException("Invalid auth data"))
            }
            // The returned token feeds ProfileRefresher, so the profile refresh starts only after
            // registration succeeds.
            ObservableUtils.asStatusSource(
                registerObservable
                    .flatMapCompletable(ProfileRefresher(userRepository, userCapabilityRepository, userSessionRepository, rxSharedPreferences))
            )
        }
        PagingBinder.bind(inputProcessor, disposables)
        // Mirrors every emission of the trigger into the exposed state
        val mediator = MediatorStatus<Any>()
        mediator.addSource(inputProcessor, SearchObserver(SearchSource(mediator)))
        // Exposed as LiveData so callers can observe it but cannot add sources.
        state = mediator
    }
}
