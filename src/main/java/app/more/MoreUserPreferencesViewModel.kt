package app.more

import api.AccountPreferences
import base.UserPreferencesBaseViewModel
import com.welrebex.android.data.model.User
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import app.loadstate.toStateLiveData
import app.loadstate.toStateFlowable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The user's units and favourite activities: the screen's preferences read and write the user
 * through [preferenceStore]; the user is fetched again each time the screen becomes active.
 */
@HiltViewModel
class MoreUserPreferencesViewModel @Inject constructor(
    userRepository: UserRepository,
    userDataStore: AccountPreferences,
) : UserPreferencesBaseViewModel(userDataStore) {

    private val userTrigger =
        TriggerLiveData(
            userRepository.refreshFromRemote().toObservable().toStateFlowable(),
            TriggerLiveData.AutoTriggerPolicy.ALWAYS,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
        ).apply { addTo(disposables) }

    private val userState = userTrigger.toStateLiveData<User>()

    fun userState() = userState

    fun preferenceStore() = getAccountText()

    fun updateState() = emailSaveState
}
