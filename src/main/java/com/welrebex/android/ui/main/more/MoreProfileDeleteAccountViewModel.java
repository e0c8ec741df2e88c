/*
 * View model that wires UserRepository's account deletion call to a DelayedTrigger and exposes the
 * resulting state as LiveData. The constructor converts the deletion stream with asAsyncState,
 * wraps it in the trigger, and feeds the trigger into a MediatorStatus. That mediator is what
 * getDeleteAccountState() returns.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import androidx.lifecycle.LiveData;

import com.welrebex.android.data.repository.UserRepository;

import java.util.concurrent.TimeUnit;

import livedata.DelayedTrigger;
import livedata.MediatorStatus;
import livedata.SearchObserver;
import livedata.SearchSource;
import app.loadstate.AsyncStateKt;
import base.BaseViewModel;
import dagger.hilt.android.lifecycle.HiltViewModel;
import javax.inject.Inject;

@HiltViewModel
public final class MoreProfileDeleteAccountViewModel extends BaseViewModel {
    private final DelayedTrigger deleteAccountRequest;
    private final LiveData deleteAccountState;

    @Inject

    public MoreProfileDeleteAccountViewModel(UserRepository userRepository) {
        super();
        Flowable source = AsyncStateKt.asAsyncState(userRepository.deleteAccount());
        DelayedTrigger delayedTrigger = new DelayedTrigger(source, false, 0L, TimeUnit.MILLISECONDS, Schedulers.computation());
        // Adds the trigger to the CompositeDisposable from getLifecycleOwner() via RxKotlin's
        // addTo, so it is disposed together with that container.
        io.reactivex.rxjava3.kotlin.DisposableKt.addTo(delayedTrigger, getLifecycleOwner());
        this.deleteAccountRequest = delayedTrigger;
        MediatorStatus mediatorStatus = new MediatorStatus();
        mediatorStatus.addSource(delayedTrigger, new SearchObserver(new SearchSource(mediatorStatus)));
        this.deleteAccountState = mediatorStatus;
    }

    public final LiveData getDeleteAccountState() {
        return this.deleteAccountState;
    }

    public final void retryAccountDeletion() {
        // Each call invokes trigger() on the DelayedTrigger built in the constructor. Its output
        // reaches observers of getDeleteAccountState() through the mediator.
        this.deleteAccountRequest.trigger();
    }
}
