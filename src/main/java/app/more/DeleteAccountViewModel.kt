/*
 * Runs account deletion on demand: triggerDeleteAccount fires the trigger, and deleteAccountState
 * reports the load state of the deletion request that comes from the user repository.
 */
package app.more

import io.reactivex.rxjava3.schedulers.Schedulers
import app.loadstate.state
import app.loadstate.startedFlowable
import io.reactivex.rxjava3.kotlin.addTo
import base.BaseViewModel
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@HiltViewModel
class DeleteAccountViewModel @Inject constructor(
    userRepository: UserRepository
) : BaseViewModel() {

    /**
     * deleteAccount() is called once, while the view model is constructed, and every trigger
     * reuses that one source. The trigger is added to the composite returned by disposables().
     */
    private val deleteAccountTrigger = TriggerLiveData(
        flowable = userRepository.deleteAccount().startedFlowable(),
        autoTriggerOnActivatedPolicy = TriggerLiveData.AutoTriggerPolicy.NEVER,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation()
    ).apply { addTo(disposables()) }

    val deleteAccountState = deleteAccountTrigger.state()

    fun triggerDeleteAccount() {
        deleteAccountTrigger.trigger()
    }
}
