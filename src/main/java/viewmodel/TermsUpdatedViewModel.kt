/*
 * Exposes the terms from the configuration as a flow, and posts the user's acceptance. acceptTerms
 * starts a coroutine whose collector sends each LoadState that emitStates produces into a channel,
 * and consentState reads that channel.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadstate.LoadState
import app.loadstate.emitStates
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow

/** TermsUpdatedDialog's view model: the links of the current terms, and their acceptance. */
@HiltViewModel
class TermsUpdatedViewModel @Inject constructor(
    configRepository: ConfigRepository,
    private val userRepository: UserRepository,
) : ViewModel() {
    /**
     * A rendezvous channel: each send suspends until a collector of consentState takes the state,
     * so without a collector the acceptance coroutine waits until viewModelScope is cancelled.
     */
    private val consentRequests = Channel<LoadState>()

    /**
     * receiveAsFlow hands each state to one collector only and replays nothing to a later one.
     */
    val consentState = consentRequests.receiveAsFlow()
    /**
     * Cold: each collector subscribes to the repository's observable anew and gets the terms field
     * of every emission.
     */
    val terms = configRepository.dataObservable.map { it.terms }.asFlow()

    fun acceptTerms() {
        viewModelScope.launch {
            FlowCollector<LoadState> { consentRequests.send(it) }.emitStates { userRepository.postTermsAccepted() }
        }
    }
}
