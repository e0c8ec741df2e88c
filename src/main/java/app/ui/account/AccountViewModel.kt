/*
 * Exposes the account restore and logout operations to the UI as load-state LiveData. Each
 * operation is wrapped in a TriggerLiveData built from the repository's started flowable and added
 * to the view model's disposables. A MediatorStatus observes that trigger and is what the UI
 * reads, while the trigger methods start the work. Account data is exposed separately from the
 * repository's observable.
 */
package app.ui.account

import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import livedata.LiveDataObserverBridge
import livedata.MediatorStatus
import livedata.SourceObserver
import livedata.StateMediatorLiveData

import app.loadstate.LoadState
import app.loadstate.startedFlowable
import io.reactivex.rxjava3.kotlin.addTo
import app.util.toLiveData

import androidx.lifecycle.LiveData

import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData

import java.util.concurrent.TimeUnit

import io.reactivex.rxjava3.schedulers.Schedulers

@HiltViewModel
class AccountViewModel @Inject constructor(userRepository: UserRepository) : BaseViewModel() {

    /**
     * Built with policy NEVER and a zero delay; the request is started through triggerRestore.
     */
    private val restoreTrigger =
        TriggerLiveData(
            userRepository.restoreAccount()
                .startedFlowable(),
            TriggerLiveData.AutoTriggerPolicy.NEVER,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
        ).also { it.addTo(disposables) }
    /**
     * Must stay below restoreTrigger, since property initializers run in declaration order and the
     * source would otherwise still be null.
     */
    val restoreState: LiveData<LoadState> = MediatorStatus<LoadState>().also { mediator ->
        mediator.addSource(restoreTrigger, SourceObserver(LiveDataObserverBridge(mediator)))
    }

    private val logoutTrigger =
        TriggerLiveData(
            userRepository.logout().startedFlowable(),
            TriggerLiveData.AutoTriggerPolicy.NEVER,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
        ).also { it.addTo(disposables) }

    val logoutState: LiveData<LoadState> = MediatorStatus<LoadState>().also { mediator ->
        mediator.addSource(logoutTrigger, SourceObserver(LiveDataObserverBridge(mediator)))
    }

    val dataState =
        userRepository.dataObservable.toLiveData()

    fun triggerLogout() {
        logoutTrigger.trigger()
    }

    fun triggerRestore() {
        restoreTrigger.trigger()
    }

}
