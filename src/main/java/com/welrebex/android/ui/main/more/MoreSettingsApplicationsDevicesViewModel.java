/*
 * Exposes the user, the config's applications and devices, remotely refreshed selections of
 * applications and devices, and application-deletion state as LiveData for a settings screen. Each
 * stream is an RxJava chain converted with LiveDataReactiveStreams, so it is subscribed only while
 * its LiveData has active observers. Each refresh chain asks a repository to refresh from remote,
 * then follows that repository's id sets and maps each set to the matching config entries. A
 * deletion starts at deleteApplication and passes through an ActionTrigger into a MediatorStatus.
 */
package com.welrebex.android.ui.main.more;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataReactiveStreams;

import com.welrebex.android.data.model.Application;
import com.welrebex.android.data.repository.ConfigRepository;
import com.welrebex.android.data.repository.UserApplicationsRepository;
import com.welrebex.android.data.repository.UserDevicesRepository;
import com.welrebex.android.data.repository.UserRepository;

import livedata.ActionTrigger;
import livedata.MediatorStatus;
import livedata.SearchObserver;
import livedata.SearchSource;
import base.BaseViewModel;
import dagger.hilt.android.lifecycle.HiltViewModel;
import javax.inject.Inject;

@HiltViewModel
public final class MoreSettingsApplicationsDevicesViewModel extends BaseViewModel {
    private final LiveData applications;
    private final LiveData devices;
    private final LiveData user;
    private final LiveData applicationsRefresh;
    private final LiveData devicesRefresh;
    private final ActionTrigger deleteAction;
    private final LiveData deleteState;

    @Inject

    public MoreSettingsApplicationsDevicesViewModel(ConfigRepository configRepository, UserRepository userRepository,
            UserApplicationsRepository userApplicationsRepository, UserDevicesRepository userDevicesRepository) {
        super();

        // LATEST keeps only the newest user when the observer lags, and onErrorComplete ends the
        // stream on an error instead of delivering the error.
        LiveData userLiveData = LiveDataReactiveStreams.fromPublisher(userRepository.getDataObservable().toFlowable(BackpressureStrategy.LATEST).onErrorComplete());

        this.user = userLiveData;

        // The applications and devices streams each subscribe to the config source separately.
        LiveData applicationsLiveData = LiveDataReactiveStreams.fromPublisher(configRepository.getAsyncData().map(ConfigApplications.INSTANCE).toFlowable().onErrorComplete());

        this.applications = applicationsLiveData;

        LiveData devicesLiveData = LiveDataReactiveStreams.fromPublisher(configRepository.getAsyncData().map(ConfigDevices.INSTANCE).toFlowable().onErrorComplete());

        this.devices = devicesLiveData;

        // The refresh result only acts as a trigger. ReloadApplications ignores it and switches to
        // the repository's id sets, and SelectApplications resolves each of those sets against the
        // config.
        LiveData appsRefresh = LiveDataReactiveStreams.fromPublisher(userApplicationsRepository.refreshFromRemote()
                .flatMapObservable(new ReloadApplications(userApplicationsRepository))
                .toFlowable(BackpressureStrategy.LATEST)
                .flatMap(new SelectApplications(configRepository))
                .onErrorComplete());

        this.applicationsRefresh = appsRefresh;

        // This chain has the same shape as the applications refresh, but uses the device
        // repository and SelectDevices.
        LiveData devicesRefresh = LiveDataReactiveStreams.fromPublisher(userDevicesRepository.refreshFromRemote()
                .flatMapObservable(new ReloadDevices(userDevicesRepository))
                .toFlowable(BackpressureStrategy.LATEST)
                .flatMap(new SelectDevices(configRepository))
                .onErrorComplete());

        this.devicesRefresh = devicesRefresh;

        ActionTrigger del = new ActionTrigger(new DeleteApplication(userApplicationsRepository));

        // The trigger is registered with the view model's disposables, so it is released together
        // with the view model.
        io.reactivex.rxjava3.kotlin.DisposableKt.addTo(del, getDisposables());

        this.deleteAction = del;

        MediatorStatus deleteStateStatus = new MediatorStatus();
        SearchSource delProcessor = new SearchSource(deleteStateStatus);

        // The output of each delete action reaches deleteStateStatus through the SearchObserver
        // and SearchSource pair.
        deleteStateStatus.addSource(this.deleteAction, new SearchObserver(delProcessor));

        this.deleteState = deleteStateStatus;
    }

    public final LiveData getDeleteState() {
        return this.deleteState;
    }

    public final LiveData getApplications() {
        return this.applications;
    }

    public final LiveData getDevices() {
        return this.devices;
    }

    public final LiveData getApplicationsRefresh() {
        return this.applicationsRefresh;
    }

    public final LiveData getDevicesRefresh() {
        return this.devicesRefresh;
    }

    public final void deleteApplication(Application application) {
        this.deleteAction.triggerWith(application);
    }
}
