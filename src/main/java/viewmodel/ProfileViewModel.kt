/*
 * Sends a profile patch that carries only the first name, and exposes the request's LoadState
 * values as LiveData. updateProfile starts a coroutine whose collector writes each state that
 * emitStates produces into the private MutableLiveData, and profileState exposes it read-only.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.loadstate.LoadState
import app.loadstate.emitStates
import com.welrebex.android.data.model.PatchUser
import com.welrebex.android.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await

/** UpdateProfileDialog's view model: sends the first name and reports the request's state. */
@HiltViewModel
class ProfileViewModel @Inject constructor(private val userRepository: UserRepository) : ViewModel() {
    /**
     * Written only from updateProfile's coroutine; until the first call it holds no value.
     */
    private val profileRequests = MutableLiveData<LoadState>()

    /**
     * A read-only view, so observers can't post states themselves.
     */
    val profileState: LiveData<LoadState> = profileRequests

    fun updateProfile(firstname: String) {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so setting value directly is allowed; a
            // late observer gets only the latest state.
            FlowCollector<LoadState> { profileRequests.value = it }.emitStates {
                // await suspends until the Rx call ends, so emitStates' block spans the whole
                // request.
                userRepository.patchUser(PatchUser(firstname = firstname)).await()
            }
        }
    }
}
