/*
 * Backs the terms screen with two on-demand operations, recording acceptance and logging out, plus
 * direct reads of the support and terms parts of the cached config. Each operation is an Rx
 * Flowable of AsyncState, driven by a DelayedTrigger registered with the view model's scope. Its
 * output reaches the fragment through a MediatorStatus exposed as LiveData. accept() and logout()
 * only fire the triggers; results are read from acceptResult() and logoutResult().
 */
package com.welrebex.android.ui.main.terms;

import androidx.lifecycle.LiveData;

import com.welrebex.android.data.model.Config;
import com.welrebex.android.data.model.ConfigSupport;
import com.welrebex.android.data.model.ConfigTerms;
import com.welrebex.android.data.repository.ConfigRepository;
import com.welrebex.android.data.repository.UserRepository;

import base.BaseViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;
import javax.inject.Inject;

import io.reactivex.rxjava3.core.Flowable;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx3.RxCompletableKt;
import io.reactivex.rxjava3.core.Scheduler;

import app.loadstate.AsyncStateKt;

import io.reactivex.rxjava3.schedulers.Schedulers;

import livedata.DelayedTrigger;
import livedata.MediatorStatus;
import livedata.SearchObserver;
import livedata.SearchSource;

@HiltViewModel
public final class TermsViewModel extends BaseViewModel {
    // App config repository
    private final ConfigRepository configRepository;
    // Accept action
    private final DelayedTrigger acceptTrigger;
    // Accept result
    private final LiveData acceptResult;
    // Logout action
    private final DelayedTrigger logoutTrigger;
    // Logout result
    private final LiveData logoutResult;

    @Inject
    public TermsViewModel(ConfigRepository configRepository, UserRepository userRepository) {
        super();
        Intrinsics.checkNotNullParameter(configRepository, "configRepository");
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        this.configRepository = configRepository;
        // rxCompletable is cold: each subscription starts a new coroutine that calls the
        // suspending postTermsAccepted. EmptyCoroutineContext has no dispatcher, so the coroutine
        // runs on Dispatchers.Default.
        Flowable acceptSource = AsyncStateKt.asAsyncState(RxCompletableKt.rxCompletable(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> userRepository.postTermsAccepted(continuation)));
        TimeUnit acceptDelay = TimeUnit.MILLISECONDS;
        Scheduler acceptScheduler = Schedulers.computation();
        Intrinsics.checkNotNullExpressionValue(acceptScheduler, "computation()");
        DelayedTrigger acceptTrigger = new DelayedTrigger(acceptSource, false, 0L, acceptDelay, acceptScheduler);
        this.scope().add(acceptTrigger);
        this.acceptTrigger = acceptTrigger;
        MediatorStatus acceptStatus = new MediatorStatus();
        SearchSource acceptSearch = new SearchSource(acceptStatus);
        // The mediator receives the trigger's emissions through SearchObserver and SearchSource,
        // and the fragment observes the mediator itself.
        acceptStatus.addSource(this.acceptTrigger, new SearchObserver(acceptSearch));
        this.acceptResult = acceptStatus;
        // Logout uses the repository's Rx source directly instead of wrapping a suspend call, but
        // is otherwise wired the same way as acceptance.
        Flowable logoutSource = AsyncStateKt.asAsyncState(userRepository.logout());
        TimeUnit logoutDelay = TimeUnit.MILLISECONDS;
        Scheduler logoutScheduler = Schedulers.computation();
        Intrinsics.checkNotNullExpressionValue(logoutScheduler, "computation()");
        DelayedTrigger logoutTrigger = new DelayedTrigger(logoutSource, false, 0L, logoutDelay, logoutScheduler);
        this.scope().add(logoutTrigger);
        this.logoutTrigger = logoutTrigger;
        MediatorStatus logoutStatus = new MediatorStatus();
        SearchSource logoutSearch = new SearchSource(logoutStatus);
        logoutStatus.addSource(this.logoutTrigger, new SearchObserver(logoutSearch));
        this.logoutResult = logoutStatus;
    }

    public final void accept() {
        // Each call fires the trigger; outcomes arrive only through acceptResult.
        this.acceptTrigger.trigger();
    }

    public final void logout() {
        this.logoutTrigger.trigger();
    }

    public final LiveData acceptResult() {
        return this.acceptResult;
    }

    public final LiveData logoutResult() {
        return this.logoutResult;
    }

    public final ConfigSupport support() {
        Config config = this.configRepository.getData();
        // Returns null when the repository has no config data, which the fragment treats as no
        // help link.
        return config != null ? config.getSupport() : null;
    }

    public final ConfigTerms terms() {
        Config config = configRepository.getData();
        // Returns null when there is no config data or the config carries no terms; the fragment
        // then leaves the legal links unset.
        return config != null ? config.getTerms() : null;
    }
}
