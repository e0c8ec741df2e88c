/*
 * View model for the profile email screen that adds resending of the email confirmation to
 * UserBaseViewModel. The constructor converts the repository's confirmation request with
 * asAsyncState, wraps it in a DelayedTrigger, and routes that trigger into a MediatorStatus. The
 * MediatorStatus is exposed as getEmailConfirmationState(), and resendEmailConfirmation() calls
 * the trigger.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import androidx.lifecycle.LiveData;

import com.welrebex.android.data.repository.UserRepository;

import java.util.concurrent.TimeUnit;

import api.AccountPreferences;
import livedata.DelayedTrigger;
import livedata.MediatorStatus;
import livedata.SearchObserver;
import livedata.SearchSource;
import app.loadstate.AsyncStateKt;
import base.UserBaseViewModel;
import dagger.hilt.android.lifecycle.HiltViewModel;
import javax.inject.Inject;

@HiltViewModel
public final class MoreProfileEmailViewModel extends UserBaseViewModel {
    private final DelayedTrigger emailConfirmationRequest;
    private final LiveData emailConfirmationState;

    @Inject

    public MoreProfileEmailViewModel(UserRepository userRepository, AccountPreferences userDataStore) {
        super(userRepository, userDataStore);
        Flowable source = AsyncStateKt.asAsyncState(userRepository.postEmailConfirmationRequest());
        DelayedTrigger delayedTrigger = new DelayedTrigger(source, false, 0L, TimeUnit.MILLISECONDS, Schedulers.computation());
        // Registers the trigger with the CompositeDisposable from getLifecycleOwner() via
        // RxKotlin's addTo, so it is disposed together with that container.
        io.reactivex.rxjava3.kotlin.DisposableKt.addTo(delayedTrigger, getLifecycleOwner());
        this.emailConfirmationRequest = delayedTrigger;
        MediatorStatus mediatorStatus = new MediatorStatus();
        // The mediator observes the trigger through a SearchObserver built around itself, so the
        // trigger's output becomes the LiveData returned below.
        mediatorStatus.addSource(delayedTrigger, new SearchObserver(new SearchSource(mediatorStatus)));
        this.emailConfirmationState = mediatorStatus;
    }

    public final LiveData<app.loadstate.AsyncState> getEmailConfirmationState() {
        return this.emailConfirmationState;
    }

    public final void resendEmailConfirmation() {
        // Each call invokes trigger() on the DelayedTrigger from the constructor. Results arrive
        // on getEmailConfirmationState().
        this.emailConfirmationRequest.trigger();
    }
}
