/*
 * Backs the profile screen: answers feature and email-state questions from the repositories and
 * exposes two LiveData states, one for a refresh and one for a logout. Each state starts from an
 * Rx source turned into async states, which is wrapped in a DelayedTrigger on the computation
 * scheduler and fed into a MediatorStatus. The refresh chain refreshes capabilities and then the
 * user, and refresh() fires it.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.core.Flowable;
import androidx.lifecycle.LiveData;

import com.welrebex.android.data.model.EmailState;
import com.welrebex.android.data.model.Feature;
import com.welrebex.android.data.model.User;
import com.welrebex.android.data.repository.UserCapabilitiesRepository;
import com.welrebex.android.data.repository.UserRepository;

import dagger.hilt.android.lifecycle.HiltViewModel;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import base.UserBaseViewModel;

import kotlin.jvm.internal.Intrinsics;

import app.loadstate.AsyncStateKt;

import api.AccountPreferences;

import livedata.DelayedTrigger;
import livedata.MediatorStatus;
import livedata.SearchObserver;
import livedata.SearchSource;

@HiltViewModel
public final class MoreProfileViewModel extends UserBaseViewModel {

    /**
     * Read only by hasAccountManageFeature.
     */
    private final UserCapabilitiesRepository capabilityRepository;

    private final DelayedTrigger refreshSource;

    private final LiveData refreshState;

    private final DelayedTrigger logoutSource;

    private final LiveData logoutState;

    public final boolean hasAccountManageFeature() {
        return this.capabilityRepository.hasFeature(Feature.AccountManage.INSTANCE);
    }

    public final boolean isEmailUnconfirmed() {
        User user = getUser().getData();
        // A user not yet loaded gives null, which is not UNCONFIRMED, so the answer is false.
        return (user != null ? user.getEmailState() : null) == EmailState.UNCONFIRMED;
    }

    @Inject
    public MoreProfileViewModel(UserCapabilitiesRepository userCapabilityRepository, UserRepository userRepository, AccountPreferences userDataStore) {
        super(userRepository, userDataStore);
        Intrinsics.checkNotNullParameter(userCapabilityRepository, "userCapabilityRepository");
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        Intrinsics.checkNotNullParameter(userDataStore, "userDataStore");
        this.capabilityRepository = userCapabilityRepository;
        // flatMap starts the user refresh only after the capability refresh succeeds; a capability
        // error ends the Single without refreshing the user.
        Single refreshCapability = userCapabilityRepository.refreshFromRemote().flatMap(new UserRefreshMapper(userRepository));
        Intrinsics.checkNotNullExpressionValue(refreshCapability, "userCapabilityRepository…ory.refreshFromRemote() }");
        Flowable asSource = AsyncStateKt.asAsyncState(refreshCapability);
        Scheduler computation = Schedulers.computation();
        Intrinsics.checkNotNullExpressionValue(computation, "computation()");
        // Apart from the source, the two triggers differ only in this flag, true here and false
        // for logout; both use zero delay.
        DelayedTrigger delayedTrigger = new DelayedTrigger(asSource, true, 0L, TimeUnit.MILLISECONDS, computation);
        getScope().add(delayedTrigger);
        this.refreshSource = delayedTrigger;
        MediatorStatus refreshStatus = new MediatorStatus();
        SearchSource refreshSearchSource = new SearchSource(refreshStatus);
        // The status takes the trigger as its source through an observer built on the status
        // itself; getRefreshState hands out this one instance.
        refreshStatus.addSource(delayedTrigger, new SearchObserver(refreshSearchSource));
        this.refreshState = refreshStatus;
        // logout() runs once, at construction, to build the source the logout trigger holds.
        Flowable client = AsyncStateKt.asAsyncState(userRepository.logout());
        Scheduler computation2 = Schedulers.computation();
        Intrinsics.checkNotNullExpressionValue(computation2, "computation()");
        DelayedTrigger logoutTrigger = new DelayedTrigger(client, false, 0L, TimeUnit.MILLISECONDS, computation2);
        // The logout trigger is bound to the view-model scope, as is the refresh trigger.
        getScope().add(logoutTrigger);
        this.logoutSource = logoutTrigger;
        MediatorStatus logoutStatus = new MediatorStatus();
        SearchSource logoutSearchSource = new SearchSource(logoutStatus);
        logoutStatus.addSource(logoutTrigger, new SearchObserver(logoutSearchSource));
        this.logoutState = logoutStatus;
    }

    public final void refresh() {
        // Fires the capability-then-user refresh chain built in the constructor.
        this.refreshSource.trigger();
    }

    public final LiveData getLogoutState() {
        return this.logoutState;
    }

    public final LiveData getRefreshState() {
        return this.refreshState;
    }
}
