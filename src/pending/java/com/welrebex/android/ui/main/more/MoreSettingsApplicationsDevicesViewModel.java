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

/**
 * Exposes the user, the config's applications and devices, refreshed selections of both, and the
 * outcome of deleting an application.
 */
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

        // Each fromPublisher stream is subscribed only while its LiveData has an active observer,
        // and is dropped when none remain.
        LiveData userLiveData = LiveDataReactiveStreams.fromPublisher(userRepository.getDataObservable().B0(BackpressureStrategy.LATEST).M());

        this.user = userLiveData;

        // Applications and devices each subscribe to getAsyncData on their own. A null list in the
        // config arrives as an empty list.
        LiveData applicationsLiveData = LiveDataReactiveStreams.fromPublisher(configRepository.getAsyncData().x(ConfigApplications.INSTANCE).K().M());

        this.applications = applicationsLiveData;

        LiveData devicesLiveData = LiveDataReactiveStreams.fromPublisher(configRepository.getAsyncData().x(ConfigDevices.INSTANCE).K().M());

        this.devices = devicesLiveData;

        // ReloadApplications ignores the refresh result and returns the repository's data stream.
        // SelectApplications turns each id set into the matching config applications, in set
        // order.
        LiveData appsRefresh = LiveDataReactiveStreams.fromPublisher(userApplicationsRepository.refreshFromRemote()
                .t(new ReloadApplications(userApplicationsRepository))
                .B0(BackpressureStrategy.LATEST)
                .v(new SelectApplications(configRepository))
                .M());

        this.applicationsRefresh = appsRefresh;

        // Same shape as the applications refresh, using the device repository and the config
        // devices.
        LiveData devicesRefresh = LiveDataReactiveStreams.fromPublisher(userDevicesRepository.refreshFromRemote()
                .t(new ReloadDevices(userDevicesRepository))
                .B0(BackpressureStrategy.LATEST)
                .v(new SelectDevices(configRepository))
                .M());

        this.devicesRefresh = devicesRefresh;

        ActionTrigger del = new ActionTrigger(new DeleteApplication(userApplicationsRepository));

        le.a_2.a(del, getDisposables());

        this.deleteAction = del;

        MediatorStatus deleteStateStatus = new MediatorStatus();
        SearchSource delProcessor = new SearchSource(deleteStateStatus);

        // deleteAction is the only source that feeds deleteState.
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

    /**
     * application must be non-null, because DeleteApplication reads its id. The outcome shows up
     * on getDeleteState, not here.
     */
    public final void deleteApplication(Application application) {
        this.deleteAction.trigger(application);
    }
}
