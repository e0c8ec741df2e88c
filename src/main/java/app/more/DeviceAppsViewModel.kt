/*
 * Supplies a devices-and-applications screen with the full application and device lists from the
 * config, the subset belonging to the user, and delete actions for either. The full lists come
 * straight from the config repository's dataObservable. The user lists start with a remote refresh
 * of the user repository, then follow that repository's id sets and resolve each set against the
 * config's asyncData, so only ids the config knows appear. Deletes go through ActionTrigger
 * instances whose load state is exposed as LiveData, and both triggers are disposed with the view
 * model.
 */
package app.more

import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.util.toLiveData
import com.welrebex.android.data.model.Application
import com.welrebex.android.data.model.Config
import com.welrebex.android.data.model.Device
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.UserApplicationsRepository
import com.welrebex.android.data.repository.UserDevicesRepository
import livedata.ActionTrigger
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import app.loadstate.toStateLiveData
import app.loadstate.startedFlowable as toFlowableStarted

@HiltViewModel
class DeviceAppsViewModel @Inject constructor(
    configRepository: ConfigRepository,
    userApplicationsRepository: UserApplicationsRepository,
    userDevicesRepository: UserDevicesRepository,
): BaseViewModel() {
    /**
     * A config with null applications maps to an empty list, so this step never emits null.
     */
    private object ConfigApplicationsExtractor : Function<Config, List<Application>> {
        override fun apply(config: Config): List<Application> = config.applications ?: listOf()
    }

    private object ConfigDevicesExtractor : Function<Config, List<Device>> {
        override fun apply(config: Config): List<Device> = config.devices ?: listOf()
    }

    /**
     * The id set from the remote refresh is ignored. The stream continues with the repository's
     * dataObservable, so later changes to the stored ids flow through too, not only the refreshed
     * set.
     */
    private class SwitchToUserApplicationsData(
        private val applicationsRepository: UserApplicationsRepository,
    ) : Function<Set<Long>, ObservableSource<Set<Long>>> {
        override fun apply(applicationIds: Set<Long>): ObservableSource<Set<Long>> =
            applicationsRepository.dataObservable
    }

    private class ResolveApplicationsFunction(
        private val configRepository: ConfigRepository,
    ) : Function<Set<Long>, ObservableSource<List<Application>>> {
        /**
         * Resolves one id set against the current config and wraps the filtered list as an
         * ObservableSource for switchMap.
         */
        override fun apply(applicationIds: Set<Long>): ObservableSource<List<Application>> =
            configRepository.asyncData
            .map(ApplicationsByIdsFilter(applicationIds))
            .toObservable()

        // Keeps only the ids that match an application of the config, in id order
        private class ApplicationsByIdsFilter(
            private val ids: Set<Long>,
        ) : Function<Config, List<Application>> {
            override fun apply(config: Config): List<Application> {
                // Example: ids {3, 7} against config applications with ids 7 and 5 gives only the
                // application with id 7, because mapNotNull drops ids not found. Null applications
                // are treated as empty, giving an empty list. Each id scans the whole list.
                return ids.mapNotNull { id -> config.applications.orEmpty().find { it.id == id } }
            }
        }
    }

    private class SwitchToUserDevicesData(
        private val devicesRepository: UserDevicesRepository,
    ) : Function<Set<Long>, ObservableSource<Set<Long>>> {
        /**
         * Device counterpart of SwitchToUserApplicationsData: the refreshed set is dropped in
         * favour of dataObservable.
         */
        override fun apply(deviceIds: Set<Long>): ObservableSource<Set<Long>> =
            devicesRepository.dataObservable
    }

    private class ResolveDevicesFunction(
        private val configRepository: ConfigRepository,
    ) : Function<Set<Long>, ObservableSource<List<Device>>> {
        override fun apply(deviceIds: Set<Long>): ObservableSource<List<Device>> =
            configRepository.asyncData
                .map(DevicesByIdsFilter(deviceIds))
                .toObservable()

        // Keeps only the ids that match a device of the config, in id order
        private class DevicesByIdsFilter(
            private val ids: Set<Long>,
        ) : Function<Config, List<Device>> {
            override fun apply(config: Config): List<Device> {
                // An id with no matching device is dropped, and null config devices give an empty
                // list.
                return ids.mapNotNull { id -> config.devices.orEmpty().find { it.id == id } }
            }
        }
    }


    private val applicationsList =
        configRepository.dataObservable.map(ConfigApplicationsExtractor).toLiveData()

    private val devicesList =
        configRepository.dataObservable.map(ConfigDevicesExtractor).toLiveData()

    /**
     * switchMap drops the previous config lookup when a new id set arrives, so only the list
     * for the latest id set is emitted.
     */
    private val userApplicationsState =
        userApplicationsRepository.refreshFromRemote()
            .flatMapObservable(SwitchToUserApplicationsData(userApplicationsRepository))
            .switchMap(ResolveApplicationsFunction(configRepository))
            .toLiveData()

    /**
     * Same refresh-then-follow chain as userApplicationsState. A failed refresh ends the stream
     * with an error before any device list is emitted.
     */
    private val userDevicesState =
        userDevicesRepository.refreshFromRemote()
            .flatMapObservable(SwitchToUserDevicesData(userDevicesRepository))
            .switchMap(ResolveDevicesFunction(configRepository))
            .toLiveData()

    private class DeleteApplicationFunction(
        private val userApplicationsRepository: UserApplicationsRepository,
    ) : (Application) -> Flowable<*> {
        // Only the application's id reaches the repository.
        override fun invoke(application: Application): Flowable<*> =
            userApplicationsRepository.deleteApplication(application.id).toFlowableStarted()
    }

    private class DeleteDeviceFunction(
        private val userDevicesRepository: UserDevicesRepository,
    ) : (Device) -> Flowable<*> {
        override fun invoke(device: Device): Flowable<*> =
            userDevicesRepository.deleteDevice(device.id).toFlowableStarted()
    }

    /**
     * ActionTrigger calls DeleteApplicationFunction with the value passed to triggerWith. Its
     * state is read through applicationsDeleteState.
     */
    private val applicationsTrigger =
        ActionTrigger<Application>(function = DeleteApplicationFunction(userApplicationsRepository))
            .apply { addTo(disposables) }

    private val applicationsState = applicationsTrigger.toStateLiveData<Unit>()

    private val devicesTrigger =
        ActionTrigger<Device>(function = DeleteDeviceFunction(userDevicesRepository))
            .apply { addTo(disposables) }

    private val devicesState = devicesTrigger.toStateLiveData<Unit>()

    /**
     * Each call starts an action for the given application, and its progress shows in
     * applicationsDeleteState.
     */
    fun deleteApplication(application: Application) = applicationsTrigger.triggerWith(application)
    fun deleteDevice(device: Device) = devicesTrigger.triggerWith(device)

    /**
     * The public getters expose the private LiveData fields unchanged.
     */
    val applications get() = applicationsList
    val applicationsDeleteState get() = applicationsState
    val deviceDeleteState get() = devicesState
    val devices get() = devicesList
    val userApplications get() = userApplicationsState
    val userDevices get() = userDevicesState
}
