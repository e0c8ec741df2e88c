/*
 * Runs a password-recovery request for the dialog. Each email passed to submitEmail goes to an
 * ActionTrigger whose RequestMapper turns it into a call to tokenRepository.recoverPassword. The
 * resulting async states reach uiState through a MediatorStatus. getServer reads the selected
 * server from preferences so the dialog can offer its default email.
 */
package com.welrebex.android.ui.main.authentication.sign.recoverPassword;

import androidx.lifecycle.LiveData;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import com.welrebex.android.data.model.Server;
import com.welrebex.android.data.repository.TokenRepository;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.rx3.RxCompletableKt;

import app.loadstate.AsyncStateKt;

import base.BaseViewModel;

import io.reactivex.rxjava3.core.Flowable;


import livedata.ActionTrigger;
import livedata.MediatorStatus;
import livedata.SearchObserver;
import livedata.SearchSource;

import app.notifications.PreferencesHelper;

@HiltViewModel
public final class RecoverPasswordViewModel extends BaseViewModel {

    private final TokenRepository tokenRepository;

    private final PreferencesHelper sharedPreferencesHelper;

    private final ActionTrigger emailState;

    private final LiveData uiState;

    @Inject
    public RecoverPasswordViewModel(
            TokenRepository tokenRepository,
            PreferencesHelper sharedPreferencesHelper
    ) {
        super();
        Intrinsics.checkNotNullParameter(tokenRepository, "tokenRepository");
        Intrinsics.checkNotNullParameter(sharedPreferencesHelper, "sharedPreferencesHelper");

        this.tokenRepository = tokenRepository;
        this.sharedPreferencesHelper = sharedPreferencesHelper;

        final class RequestMapper extends Lambda implements Function1 {

            public final Flowable requestRecovery(String it) {
                Intrinsics.checkNotNullParameter(it, "it");

                // The suspending repository call is wrapped first as an Rx Completable and then as
                // a Flowable of async states, so loading, failure and completion can each be
                // observed. The call starts only when that Flowable is subscribed.
                return AsyncStateKt.asAsyncState(RxCompletableKt.rxCompletable(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> RecoverPasswordViewModel.this.tokenRepository.recoverPassword(it, continuation)));
            }

            RequestMapper() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                return requestRecovery((String) o);
            }
        }
        ActionTrigger trigger = new ActionTrigger(new RequestMapper());
        // Added to the view model's disposables so the trigger is disposed together with them.
        getDisposables().add(trigger);
        this.emailState = trigger;
        MediatorStatus mediator = new MediatorStatus();
        SearchSource source = new SearchSource(mediator);
        // uiState receives the trigger's output through a SearchObserver wrapping a SearchSource
        // bound to the mediator.
        mediator.addSource(this.emailState, new SearchObserver(source));
        this.uiState = mediator;
    }

    public final void submitEmail(String email) {
        Intrinsics.checkNotNullParameter(email, "email");

        // Each call hands the email to the trigger, which maps it through RequestMapper, so
        // repeated taps each start a request.
        this.emailState.triggerWith(email);
    }

    public final LiveData getUiState() {
        return this.uiState;
    }

    /**
     * Read on every call, so it reflects whichever server is selected at that moment.
     */
    public final Server getServer() {
        return this.sharedPreferencesHelper.findSelectedServer();
    }
}
