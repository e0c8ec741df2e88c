/*
 * Runs logout on demand: triggerLogout fires the trigger, and logoutState reports the load state
 * of the logout request that the user repository supplies.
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
class LogoutViewModel @Inject constructor(
    userRepository: UserRepository
) : BaseViewModel() {

    /**
     * logout() is called once, when the view model is built, and each trigger reuses that source.
     * The trigger is added to the composite from disposables().
     */
    private val logoutTrigger = TriggerLiveData(
        flowable = userRepository.logout().startedFlowable(),
        autoTriggerOnActivatedPolicy = TriggerLiveData.AutoTriggerPolicy.NEVER,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation()
    ).apply { addTo(disposables()) }

    val logoutState = logoutTrigger.state()

    fun triggerLogout() {
        logoutTrigger.trigger()
    }
}
