/*
 * Drives the profile step of registration. Each submitted first name and activity list fires a
 * trigger that picks a registration call from the saved auth arguments, then runs ProfileRefresher
 * on the returned token. The trigger's emissions feed a MediatorStatus exposed as the state
 * LiveData. Kotlin runs property initialisers and init blocks in declaration order, so args is
 * ready before init builds the trigger.
 */
package com.welrebex.android.ui.main.authentication.register.profile

import io.reactivex.rxjava3.core.Single
import api.AccountPreferences as DataRepositoryProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import com.welrebex.android.data.model.Token
import com.welrebex.android.data.repository.TokenRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserSessionRepository
import io.reactivex.rxjava3.kotlin.addTo
import base.UserBaseViewModel
import app.loadstate.startedFlowable
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import livedata.ActionTrigger
import livedata.MediatorStatus
import livedata.SearchObserver
import livedata.SearchSource
import com.f2prateek.rx.preferences2.RxSharedPreferences

@HiltViewModel
class RegisterProfileViewModel @Inject constructor(
    tokenRepository: TokenRepository,
    userRepository: UserRepository,
    userCapabilityRepository: UserCapabilityRepository,
    userSessionRepository: UserSessionRepository,
    userDataStore: DataRepositoryProvider,
    rxSharedPreferences: RxSharedPreferences,
    savedStateHandle: SavedStateHandle
): UserBaseViewModel(userRepository, userDataStore) {
    private val args = AuthArgs.fromSavedStateHandle(savedStateHandle)
    private val inputProcessor: ActionTrigger<Pair<String, IntArray>>
    private val state: LiveData<*>

    /**
     * The registration itself runs inside the trigger's function, not in this method.
     */
    fun submitProfile(firstname: String, activities: IntArray) {
        inputProcessor.triggerWith(firstname to activities)
    }

    fun getState(): LiveData<*> {
        return state
    }

    init {
        inputProcessor = ActionTrigger { pair ->
            val authData = args.authData
            // Social credentials win: when both network and token are present, social registration
            // is used even if email and password are also set. Otherwise both email and password
            // must be present, and any other combination gives an IllegalArgumentException error
            // Single.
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
                Single.error(IllegalArgumentException("Invalid auth data"))
            }
                // flatMapCompletable subscribes to the refresher only after a token is emitted. A
                // failed registration therefore skips the preference clearing and all refreshes.
                registerObservable
                    .flatMapCompletable(ProfileRefresher(userRepository, userCapabilityRepository, userSessionRepository, rxSharedPreferences))
            .startedFlowable()
        }
        // Adds the trigger to the inherited disposables collection so it is disposed along with
        // it.
        inputProcessor.addTo(disposables)
        // Mirrors every emission of the trigger into the exposed state
        val mediator = MediatorStatus<Any>()
        mediator.addSource(inputProcessor, SearchObserver(SearchSource(mediator)))
        state = mediator
    }
}
