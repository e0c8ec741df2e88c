/*
 * Drives the detail screen for a single route, trace or legacy GPX record, chosen by the routeId
 * and routeType navigation arguments. Each action (refresh, delete, remove download or folder,
 * report, send to an application or device, fetch the GPX file) is a TriggerLiveData or
 * TriggerDataLiveData wrapping an Rx stream. Its result reaches the UI as a state LiveData, mostly
 * turned into a single event. Only the refresh trigger uses the ONCE auto-trigger policy; every
 * other is built with NEVER and is started by a public method calling trigger or triggerWith. The
 * refresh stores config, user and route in mutable fields that most getters read, so stats, menus
 * and limits fall back to empty or default values until it succeeds.
 */
package com.welrebex.android.ui.main.route

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.liveData
import androidx.work.WorkManager
import api.FeedbackPagingSource
import api.PassPoiRepository
import api.RouteRepository
import api.TraceRepository
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.gson.Gson
import com.welrebex.android.R
import com.welrebex.android.data.model.ActionMenuItem
import com.welrebex.android.data.model.Application
import com.welrebex.android.data.model.Config
import com.welrebex.android.data.model.ConfigReportCause
import com.welrebex.android.data.model.Device
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.ListDataResultMeta
import com.welrebex.android.data.model.Report
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteElevationSource
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.model.User
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserApplicationsRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserDevicesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import com.welrebex.android.ui.base.fragment.MapLayerViewModel
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import app.database.dao.GpxDao
import app.monetization.TileDownloadManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import livedata.EventLiveData as SingleLiveEvent
import livedata.toSingleLiveEvent
import app.notifications.PreferencesHelper
import retrofit2.HttpException
import app.loadstate.startedFlowable
import app.loadstate.toStateFlowable
import app.loadstate.toStateLiveData
import com.welrebex.android.data.ResultAsyncState
import app.util.enqueueUriUploads
import android.net.Uri
import app.util.formatDistance
import app.util.formatDuration
import app.util.formatElevation
import app.util.formatPace
import app.util.formatSpeed
import app.util.sanitizeFileName
import app.util.toLiveData
import app.rx2.toObservable
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import api.PurchaseRepository
import com.welrebex.android.data.model.Purchases
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Only the first seven constructor parameters are declared as properties; the others are in scope
 * during construction, so later methods that use names such as savedStateHandle,
 * sharedPreferencesHelper or userCapabilitiesRepository reach members of MapLayerViewModel with
 * those names.
 */
@HiltViewModel
class RouteViewModel @Inject constructor(
    private val userApplicationsRepository: UserApplicationsRepository,
    private val userDevicesRepository: UserDevicesRepository,
    private val userRouteFoldersRepository: UserRouteFoldersRepository,
    private val feedbackPagingSourceFactory: FeedbackPagingSource.Factory,
    private val workManager: WorkManager,
    private val firebaseAnalytics: FirebaseAnalytics,
    @ApplicationContext private val context: Context,
    purchaseRepository: PurchaseRepository,
    configRepository: ConfigRepository,
    userRepository: UserRepository,
    userCapabilitiesRepository: UserCapabilitiesRepository,
    tileProvidersRepository: TileProvidersRepository,
    sharedPreferencesHelper: PreferencesHelper,
    migrationGpxDao: GpxDao,
    routeApiInterfaceImpl: RouteRepository,
    traceApiInterfaceImpl: TraceRepository,
    downloadManager: TileDownloadManager,
    crashlytics: FirebaseCrashlytics,
    savedStateHandle: SavedStateHandle,
    gson: Gson,
    tileLayerStatsRepository: TileLayerStatsRepository,
    poiApiInterfaceImpl: PassPoiRepository
) : MapLayerViewModel(
    tileLayerStatsRepository,
    configRepository,
    userRepository,
    userCapabilitiesRepository,
    tileProvidersRepository,
    sharedPreferencesHelper,
    savedStateHandle,
    poiApiInterfaceImpl
) {
    /**
     * Holds the source most recently created by the Pager factory, replaced on each invalidation,
     * so pagingMeta reads the meta of the current source.
     */
    private var pagingSource: FeedbackPagingSource? = null
    /**
     * Written only through setConfig, which the refresh zip calls; while it is null, upload
     * limits, report causes and historic or send-to menu entries use their fallbacks.
     */
    private var config: Config? = null
    /**
     * Written only through setUser from the refresh zip; systemUnit reads it, so units use the
     * default until the first refresh succeeds.
     */
    private var user: User? = null
    /**
     * Replaced on every successful refresh and read by stats, menus, ownership, following and
     * upload logic; null before the first load.
     */
    var route: Route? = null

    /**
     * Rebuilt from the SavedStateHandle on every access, so routeId and routeType stay the same
     * for the life of this ViewModel.
     */
    val args: RouteFragmentArgs
        get() = RouteFragmentArgs.fromSavedStateHandle(savedStateHandle)

    /**
     * Downloads that carry a route id, across all routes; isDownloadLimitReached counts this whole
     * list, and routeDownloadsLiveData narrows it to this route.
     */
    private val downloadsLiveData = downloadManager.observeDownloads()
        .map { pair -> pair.first.filter { it.routeId != null } }
        .distinctUntilChanged()

    /**
     * The delete call is chosen once at construction from routeType; TRACE and any other type not
     * listed go to deleteTrace, and the result is delayed by 2000 ms before it is emitted.
     */
    private val deleteTrigger = TriggerLiveData(
        when (args.routeType) {
            RouteType.ROUTE -> routeApiInterfaceImpl.deleteRoute(args.routeId)
            // Legacy GPX records are removed from the local database rather than through the
            // network API.
            RouteType.LEGACY_GPX -> migrationGpxDao.deleteById(args.routeId)
            else -> traceApiInterfaceImpl.deleteTrace(args.routeId)
        }
            .delay(2000L, TimeUnit.MILLISECONDS)
            .startedFlowable(),
        TriggerLiveData.AutoTriggerPolicy.NEVER,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation()
    ).apply { addTo(compositeDisposable) }

    /**
     * Emits the delete state once per change, so an observer that resubscribes does not repeat a
     * finished deletion.
     */
    val deleteLiveData = deleteTrigger.toStateLiveData<Unit>().toSingleLiveEvent()

    /**
     * Removes only this route's tile download and delivers the result on the main thread.
     */
    private val removeDownloadTrigger = TriggerLiveData(
        downloadManager.removeDownload(args.routeId)
            .observeOn(AndroidSchedulers.mainThread())
            .startedFlowable(),
        TriggerLiveData.AutoTriggerPolicy.NEVER,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation()
    ).apply { addTo(compositeDisposable) }

    val removeDownloadLiveData = removeDownloadTrigger.toStateLiveData<Unit>().toSingleLiveEvent()

    /**
     * The folder removal runs only after the download removal completes, because andThen
     * subscribes to it only on completion; if removing the download fails, the folder entries stay
     * in place.
     */
    private val removeFolderTrigger = TriggerLiveData(
        downloadManager.removeDownload(args.routeId)
            .andThen(userRouteFoldersRepository.removeRouteFolders(args.routeId))
            .observeOn(AndroidSchedulers.mainThread())
            .startedFlowable(),
        TriggerLiveData.AutoTriggerPolicy.NEVER,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation()
    ).apply { addTo(compositeDisposable) }

    val removeFolderTriggerLive = removeFolderTrigger.toStateLiveData<Unit>().toSingleLiveEvent()

    /**
     * Single.zip waits for all four sources and fails as a whole if any one of them fails. The
     * devices result is discarded, so that call serves only to refresh the device repository
     * before it is read elsewhere.
     */
    private val routeRefreshTrigger = TriggerLiveData(
        Single.zip(
            configRepository.refresh(),
            userRepository.refresh(),
            userDevicesRepository.refresh(),
            when (args.routeType) {
                // Read from the local database on the io scheduler; requireNotNull makes a record
                // that toRoute cannot convert fail the whole refresh with
                // IllegalArgumentException.
                RouteType.LEGACY_GPX -> migrationGpxDao.getById(args.routeId)
                    .subscribeOn(Schedulers.io())
                    .map { requireNotNull(it.toRoute(gson)) }
                // Traces come from the trace API; ROUTE and any other type not listed use
                // loadRouteWithFallback.
                RouteType.TRACE -> traceApiInterfaceImpl.getRouteDetails(args.routeId)
                else -> routeApiInterfaceImpl.loadRouteWithFallback(args.routeId)
            }
        ) { loadedConfig, loadedUser, _, loadedRoute ->
            setConfig(loadedConfig)
            // Config and user are stored before route is assigned, so by the time the route is
            // emitted, code that reads these fields sees all three from the same refresh.
            setUser(loadedUser)
            // The field is set inside the zip, before the 500 ms delay, so getters read the new
            // route slightly before observers of routeRefreshLiveData receive it.
            route = loadedRoute
            loadedRoute
        }
            .delay(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // Entries are stored as "httpCode|routeId"; an http code is only reported once per route.
                val routeId = route?.id?.toString() ?: return@doOnSuccess
                // Routes with no lastHttpCode leave the stored alert set untouched.
                val lastHttpCode = route?.lastHttpCode ?: return@doOnSuccess
                // Copied into a HashSet so the filtering and additions below work on a local copy
                // of the preference value.
                val userApplications = HashSet(sharedPreferencesHelper.inaccessibleRouteAlerted.get())
                // Turns each "code|id" entry into a pair; for example "404|123" gives ("404",
                // "123"), while an entry with no "|" yields no pair and is dropped.
                val userApplicationsPairs = userApplications.mapNotNull {
                    it.split("|").zipWithNext().firstOrNull()
                }
                // Keeps the codes already alerted for this route; for stored "404|123" and route
                // 123 this gives ["404"].
                val appPairsToRemove = userApplicationsPairs.filter { it.second == routeId }
                val appsListToRemove = appPairsToRemove.map { it.first }
                // The leading "|" in the suffix keeps route 23 from matching "404|123".
                val userApplicationsWithoutRouteSet = userApplications.filter {
                    !it.endsWith("|$routeId")
                }.toSet()
                val updatedUserApplications = HashSet(userApplicationsWithoutRouteSet)
                // Saved before the accessibility check, so a route that is reachable again loses
                // its entries, and a later 403 or 404 alerts again.
                sharedPreferencesHelper.inaccessibleRouteAlerted.set(userApplicationsWithoutRouteSet)
                // Example: with "404|123" stored and a lastHttpCode of 404, no event is emitted
                // and the entry is written back; with 403, the event fires and the stored set
                // becomes {"403|123"}.
                if (!isRouteAccessibleNow()) {
                    if (!appsListToRemove.contains(lastHttpCode.toString())) {
                        httpCodeEvent.setValue(lastHttpCode)
                    }
                    // updatedUserApplications was copied from the filtered set, so it holds only
                    // the current code for this route.
                    updatedUserApplications.add("$lastHttpCode|$routeId")
                    sharedPreferencesHelper.inaccessibleRouteAlerted.set(updatedUserApplications)
                }
            }
            .toObservable().toStateFlowable(),
        TriggerLiveData.AutoTriggerPolicy.ONCE,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation()
    ).apply { addTo(compositeDisposable) }

    /**
     * Carries the loading, success and error states of every refresh run, including the automatic
     * first one.
     */
    val routeRefreshLiveData: LiveData<ResultAsyncState<Route>> = routeRefreshTrigger.toStateLiveData()

    /**
     * Written only from the refresh success handler; single-event delivery keeps an observer from
     * seeing the same code twice.
     */
    private val httpCodeEvent = SingleLiveEvent<Int>()

    val httpCodeLiveData: LiveData<Int> = httpCodeEvent

    /**
     * Emits the cached membership first, then recomputes it on every repository emission after the
     * refresh. A failed refresh is ignored through onErrorComplete, and distinctUntilChanged drops
     * repeated values.
     */
    val isInAnyFolderLiveData = userRouteFoldersRepository
        .refresh()
        .ignoreElement()
        .onErrorComplete()
        .andThen(userRouteFoldersRepository.dataObservable)
        .map {
            // Membership is read from the repository on each emission; the emitted data itself is
            // not used.
            userRouteFoldersRepository.isInAnyFolder(args.routeId)
        }
        .startWithItem(userRouteFoldersRepository.isInAnyFolder(args.routeId))
        .toLiveData()
        .distinctUntilChanged()

    /**
     * Capabilities exposed to the UI; isDownloadLimitReached reads a feature value from the same
     * repository.
     */
    val capabilitiesLiveData = userCapabilitiesRepository.dataObservable.toLiveData()

    /**
     * hasRouteDownloads reads the latest value of this list, so it reports false until this
     * LiveData has produced a value.
     */
    val routeDownloadsLiveData = downloadsLiveData
        .map { downloads -> downloads.filter { it.routeId == args.routeId } }
        .distinctUntilChanged()

    /**
     * Loads pages of 20 items. The factory runs for every new paging source and uses the route id
     * at that moment, which is 0 if the route has not loaded yet. cachedIn keeps the paged data in
     * viewModelScope across configuration changes.
     */
    val feedbackPagingLiveData = Pager(PagingConfig(pageSize = 20, initialLoadSize = 20, jumpThreshold = 40)) {
        feedbackPagingSourceFactory.create(route?.id ?: 0L).also { pagingSource = it }
    }.liveData.cachedIn(viewModelScope)

    /**
     * Observes WorkManager jobs whose tag is the route id as text.
     */
    val workInfoLiveData = workManager.getWorkInfosByTagLiveData(args.routeId.toString()).toSingleLiveEvent()

    val userLiveData = userRepository.dataObservable.toLiveData()

    /**
     * Fetches the GPX file and caches it; the trigger data must be an Int index, as loadThumbnail
     * passes. ROUTE uses the route API, and every other type, including LEGACY_GPX, uses the trace
     * API.
     */
    private val thumbnailTrigger = TriggerDataLiveData { data ->
        val index = data as Int
        (if (args.routeType == RouteType.ROUTE) {
            routeApiInterfaceImpl.getRouteGpx(args.routeId)
        } else {
            traceApiInterfaceImpl.getTraceGpx(args.routeId)
        })
            .map { response ->
                val cacheDir = context.cacheDir
                // Takes the text after "filename=" in the content-disposition header; for example,
                // "attachment; filename=ride.gpx" gives "ride.gpx". Without the header, the name
                // is built from the route name and id, passed through sanitizeFileName, and ".gpx"
                // is appended.
                val name = response.headers()["content-disposition"]?.split("filename=")?.getOrNull(1)
                    ?: ("${route?.name}_${args.routeId}".sanitizeFileName(true) + ".gpx")
                // Only the last path segment is used so the file stays inside the cache directory.
                val file = File(cacheDir, File(name).name)
                // When the response has no body, nothing is written, but the pair is still
                // emitted.
                response.body()?.bytes()?.let { file.writeBytes(it) }
                // The index is returned with the file so the observer can match the result to the
                // request that asked for it.
                index to file
            }
            .toObservable().toStateFlowable()
    }.apply { addTo(compositeDisposable) }

    val thumbnailLiveData = thumbnailTrigger.toStateLiveData<Pair<Int, File>>().toSingleLiveEvent()

    /**
     * Sends the route or trace to an application. The application id must be present both in the
     * refreshed config list and in the user's refreshed applications; otherwise
     * pendingApplicationId is set and MissingApplicationException is raised.
     */
    private val addApplicationRouteTrigger = TriggerDataLiveData { data ->
        val applicationId = data as Long
        configRepository.refresh()
            .map { it.applications ?: emptyList() }
            .toFlowable()
            .flatMapSingle { applications ->
                userApplicationsRepository.refresh().flatMap { userApplications ->
                    val userApp = userApplications.find { it == applicationId }
                    // May be null when config does not list the id; the exception then carries a
                    // null application.
                    val application = applications.find { it.id == applicationId }

                    if (userApp != null && application?.id != null) {
                        (if (args.routeType == RouteType.ROUTE) {
                            userApplicationsRepository.postUserApplicationRoute(application.id, args.routeId)
                        } else {
                            userApplicationsRepository.postUserApplicationTrace(application.id, args.routeId)
                        })
                            .toSingleDefault(application)
                            .onErrorResumeNext {
                                // HTTP 460 is handled like a missing application: the id is kept
                                // as pending and the UI receives MissingApplicationException.
                                if (it is HttpException && it.code() == 460) {
                                    pendingApplicationId = applicationId
                                    Single.error<Application>(MissingApplicationException(application))
                                } else if (it is HttpException && it.code() == 461) {
                                    Single.error<Application>(ApplicationDuplicateEntryException(application))
                                } else {
                                    Single.error<Application>(it)
                                }
                            }
                    } else {
                        pendingApplicationId = applicationId
                        Single.error<Application>(MissingApplicationException(application))
                    }
                }
            }
            .toObservable().toStateFlowable()
    }.apply { addTo(compositeDisposable) }

    val addApplicationRouteLiveData = addApplicationRouteTrigger.toStateLiveData<Application>().toSingleLiveEvent()

    /**
     * Sends the route to a device; the trigger data must be a Pair of device id and forceRefresh
     * flag. When forceRefresh is true, the user's device list comes from refreshFromRemote instead
     * of refresh.
     */
    private val addDeviceRouteTrigger = TriggerDataLiveData { data ->
        val (deviceId, forceRefresh) = data as Pair<Long, Boolean>
        configRepository.refresh()
            .map { it.devices ?: emptyList() }
            .toFlowable()
            .flatMapSingle { devices ->
                (if (forceRefresh) {
                    userDevicesRepository.refreshFromRemote()
                } else {
                    userDevicesRepository.refresh()
                }).flatMap { userDevices ->
                    val userDevice = userDevices.find { it == deviceId }
                    val device = devices.find { it.id == deviceId }

                    if (userDevice != null && device?.id != null) {
                        userDevicesRepository.postUserDeviceRoute(device.id, args.routeId)
                            .toSingleDefault(device)
                    } else {
                        // Example: a missing device with forceRefresh false stores its id as
                        // pending, and the exception carries the config device; with forceRefresh
                        // true, the pending id is cleared and the exception carries null.
                        pendingDeviceId = if (forceRefresh) null else deviceId
                        Single.error<Device>(MissingDeviceException(if (!forceRefresh) device else null))
                    }
                }
            }
            .toObservable().toStateFlowable()
    }.apply { addTo(compositeDisposable) }

    val addDeviceRouteLiveData = addDeviceRouteTrigger.toStateLiveData<Device>().toSingleLiveEvent()

    /**
     * The pair holds the report cause and an optional body, which are passed to Report in that
     * order.
     */
    private val reportRouteTrigger = TriggerDataLiveData { data ->
        val report = data as Pair<String, String?>
        routeApiInterfaceImpl.reportRoute(args.routeId, Report(report.first, report.second))
            .startedFlowable()
    }.apply { addTo(compositeDisposable) }

    val reportRouteLiveData = reportRouteTrigger.toStateLiveData<Unit>().toSingleLiveEvent()

    /**
     * Preference streams exposed as LiveData for the hint, line thickness and color options.
     */
    val routeOnBoardingSeenLiveData = sharedPreferencesHelper.routeOnBoardingSeen.toObservable().toLiveData()

    val displayRouteThicknessRatioLiveData =
        sharedPreferencesHelper.displayRouteThicknessRatio.toObservable().toLiveData()

    val routeDisplayOptionLiveData = sharedPreferencesHelper.routeColorObservable.toLiveData()

    /** Whether lane types are shown on the map (the "show on map" link sets it). */
    val applicationsLiveData = sharedPreferencesHelper.displayRouteShowLaneTypes.toObservable().toLiveData()

    /**
     * Runs after every property initializer above it; tags Crashlytics reports with the route id
     * and type being viewed.
     */
    init {
        crashlytics.setCustomKeys {
            key("route_id", args.routeId)
            key("route_type", args.routeType.name)
        }
    }

    /**
     * Caps how many picked items uploadMedia considers; the cap is 20 until config is loaded.
     */
    private val maxSelectedUploads: Int
        get() = config?.media?.maxSelectedPerUpload ?: 20

    /**
     * Backed by the SavedStateHandle, so it survives process recreation. It is set by the failure
     * paths of the application trigger and cleared at the start of addApplicationToRoute.
     */
    var pendingApplicationId: Long?
        get() = savedStateHandle["pendingApplicationId"]
        set(value) {
            savedStateHandle["pendingApplicationId"] = value
        }

    /**
     * Also saved in the SavedStateHandle; it is set only when a device is missing without
     * forceRefresh, and cleared by addDeviceToRoute.
     */
    var pendingDeviceId: Long?
        get() = savedStateHandle["pendingDeviceId"]
        set(value) {
            savedStateHandle["pendingDeviceId"] = value
        }

    /**
     * Empty until the first refresh has stored the config.
     */
    fun getReportCauses(): List<ConfigReportCause> = config?.route?.reportCauses ?: emptyList()

    /**
     * 0 whenever the color LiveData holds no value.
     */
    val routeDisplayOption: Int
        get() = routeDisplayOptionLiveData.value ?: 0

    fun getSettingsValue(): Float = sharedPreferencesHelper.displayRouteThicknessRatio.get()

    /**
     * ROUTE has no extra items. Every other type gets convert, export and open-with, followed by
     * one entry per historic application, where "{x}" is replaced by the application name.
     */
    fun getTraceActionItems(): List<ActionMenuItem> = when (args.routeType) {
        RouteType.ROUTE -> emptyList()
        else -> mutableListOf(
            ActionMenuItem(
                id = R.id.action_convert,
                title = context.getString(R.string.action_convert),
                description = context.getString(R.string.action_convert_description),
                iconDrawableRes = R.drawable.ic_convert
            ),
            ActionMenuItem(
                id = R.id.action_export,
                title = context.getString(R.string.action_export_trace),
                description = context.getString(R.string.action_export_trace_description),
                iconDrawableRes = R.drawable.ic_export_trace
            ),
            ActionMenuItem(
                id = R.id.action_open_with,
                title = context.getString(R.string.action_open_with),
                description = context.getString(R.string.action_open_with_description),
                iconDrawableRes = R.drawable.ic_open_with
            )
        ).apply {
            addAll(config?.historicApplications?.map { application ->
                application.asActionMenuItem.copy(
                    description = context.getString(R.string.action_open_with_app).replace("{x}", application.name)
                )
            } ?: emptyList())
        }
    }

    /**
     * Disabled only while the hint for the current kind is unseen; LEGACY_GPX is neither a route
     * nor a trace, so it is never disabled here.
     */
    fun isActionDisabled(): Boolean {
        return (!sharedPreferencesHelper.routeOnBoardingSeen.get() && isRoute) ||
                (!sharedPreferencesHelper.traceOnBoardingSeen.get() && isTrace)
    }

    /**
     * Null before the route loads. Duration, distance and elevation source are always listed;
     * every other row is left out when its value is null, because listOfNotNull skips it.
     */
    fun getRouteStats(): List<RouteStat>? = route?.let { route ->
        listOfNotNull(
            RouteStat(
                context.getString(R.string.route_stat_group_general),
                context.getString(R.string.route_stat_duration),
                R.drawable.ic_stat_general,
                (route.duration?.let { it * 1000 } ?: 0L).formatDuration()
            ),
            route.durationRun?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_general),
                    context.getString(R.string.route_stat_duration_moving),
                    R.drawable.ic_stat_general,
                    (it.toLong() * 1000).formatDuration()
                )
            },
            RouteStat(
                context.getString(R.string.route_stat_group_general),
                context.getString(R.string.route_stat_distance),
                R.drawable.ic_stat_general,
                (route.length ?: 0L).toDouble().formatDistance(systemUnit)
            ),
            route.paceAvg?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_pace),
                    context.getString(R.string.route_stat_average),
                    R.drawable.ic_stat_pace,
                    it.toDouble().formatPace(systemUnit)
                )
            },
            route.paceAvgRun?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_pace),
                    context.getString(R.string.route_stat_average_moving),
                    R.drawable.ic_stat_pace,
                    it.toDouble().formatPace(systemUnit)
                )
            },
            route.paceMax?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_pace),
                    context.getString(R.string.route_stat_pace_max),
                    R.drawable.ic_stat_pace,
                    it.toDouble().formatPace(systemUnit)
                )
            },
            route.speedAvg?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_speed),
                    context.getString(R.string.route_stat_average),
                    R.drawable.ic_stat_speed,
                    it.toDouble().formatSpeed(systemUnit)
                )
            },
            route.speedAvgRun?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_speed),
                    context.getString(R.string.route_stat_average_moving),
                    R.drawable.ic_stat_speed,
                    it.toDouble().formatSpeed(systemUnit)
                )
            },
            route.speedMax?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_speed),
                    context.getString(R.string.route_stat_speed_max),
                    R.drawable.ic_stat_speed,
                    it.toDouble().formatSpeed(systemUnit)
                )
            },
            route.elevation?.ascent?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_elevation),
                    context.getString(R.string.route_stat_ascent),
                    R.drawable.ic_stat_elevation,
                    it.toDouble().formatElevation(systemUnit)
                )
            },
            route.elevation?.descent?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_elevation),
                    context.getString(R.string.route_stat_descent),
                    R.drawable.ic_stat_elevation,
                    it.toDouble().formatElevation(systemUnit)
                )
            },
            route.elevation?.min?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_elevation),
                    context.getString(R.string.route_stat_elevation_min),
                    R.drawable.ic_stat_elevation,
                    it.toDouble().formatElevation(systemUnit)
                )
            },
            route.elevation?.max?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_elevation),
                    context.getString(R.string.route_stat_elevation_max),
                    R.drawable.ic_stat_elevation,
                    it.toDouble().formatElevation(systemUnit)
                )
            },
            RouteStat(
                context.getString(R.string.route_stat_group_elevation),
                context.getString(R.string.route_stat_elevation_source),
                R.drawable.ic_stat_elevation,
                context.getString(
                    when (route.elevation?.source) {
                        // Any source other than BAROMETRIC, including null, shows the default
                        // label.
                        RouteElevationSource.BAROMETRIC -> R.string.elevation_source_barometric
                        else -> R.string.elevation_source_default
                    }
                )
            ),
            route.elevation?.barometricCorrection?.let {
                RouteStat(
                    context.getString(R.string.route_stat_group_elevation),
                    context.getString(R.string.route_stat_barometric_correction),
                    R.drawable.ic_stat_elevation,
                    it.toInt().toDouble().formatElevation(systemUnit)
                )
            }
        )
    }

    /**
     * Without a loaded user, the unit is whatever getOrDefault gives for null.
     */
    val systemUnit: SystemUnit
        get() = user?.preferenceUnit.getOrDefault()

    fun hasRouteDownloads(): Boolean = (routeDownloadsLiveData.value ?: emptyList()).isNotEmpty()

    /**
     * Only the codes 404 and 403 count as inaccessible; a null code becomes 0, which counts as
     * accessible.
     */
    fun isRouteAccessibleNow(): Boolean = !listOf(404, 403).contains(route?.lastHttpCode ?: 0)

    val isLegacyGPX: Boolean
        get() = args.routeType == RouteType.LEGACY_GPX
    val isRoute: Boolean
        get() = args.routeType == RouteType.ROUTE
    val isTrace: Boolean
        get() = args.routeType == RouteType.TRACE

    /**
     * False before the route loads; without a loaded user, the ownership check is given an empty
     * hash.
     */
    fun isRouteOwner(): Boolean {
        val route = route ?: return false
        return route.isRouteOwner(userLiveData.value?.hash ?: "")
    }

    /**
     * Re-runs the whole zip, so config, user and devices are refreshed along with the route.
     */
    fun triggerRouteRefresh() {
        routeRefreshTrigger.trigger()
    }

    fun reportRoute(reportId: String, body: String?) {
        reportRouteTrigger.triggerWith(reportId to body)
    }

    /**
     * Logs the analytics event and then stores the current route, which may be null, as the
     * followed route; isFollowingRoute compares ids against it.
     */
    fun followRoute() {
        firebaseAnalytics.logEvent("route_follow") {}
        sharedPreferencesHelper.followingRoute = route
    }

    fun setConfig(config: Config?) {
        this.config = config
    }

    /**
     * Example: with caps of 20 and 20, a route holding 15 media, and 8 items picked, the end index
     * is min(20 - 15, 8) = 5, so 5 uploads are enqueued. With 22 media, the end index is coerced
     * from -2 to 0 and nothing is enqueued; nothing is enqueued either when the route is null.
     */
    fun uploadMedia(uris: List<Uri>) {
        val selectedUris = uris.take(maxSelectedUploads)
        val maxCount = maxMediaCount
        val mediaCount = route?.medias?.size ?: 0
        val newUploads = selectedUris.subList(
            0,
            (maxCount - mediaCount).coerceAtMost(selectedUris.size).coerceAtLeast(0)
        )
        route?.let { route ->
            newUploads.enqueueUriUploads(
                workManager,
                route.id ?: 0L,
                args.routeType == RouteType.TRACE,
                route.name ?: ""
            )?.enqueue()
        }
    }

    fun removeDownload() {
        removeDownloadTrigger.trigger()
    }

    fun triggerRemoveFolder() {
        removeFolderTrigger.trigger()
    }

    fun delete() {
        deleteTrigger.trigger()
    }

    fun setUser(user: User?) {
        this.user = user
    }

    /**
     * The pending id is cleared first, so only a failure of this new attempt sets it again.
     */
    fun addApplicationToRoute(applicationId: Long) {
        pendingApplicationId = null
        addApplicationRouteTrigger.triggerWith(applicationId)
    }

    fun acknowledgeHint() {
        sharedPreferencesHelper.routeOnBoardingSeen.set(true)
    }

    /**
     * The pending id is cleared first; the flag travels with the id in one Pair because the
     * trigger carries a single value.
     */
    fun addDeviceToRoute(deviceId: Long, forceRefresh: Boolean = false) {
        pendingDeviceId = null
        addDeviceRouteTrigger.triggerWith(deviceId to forceRefresh)
    }

    /**
     * Null until the Pager has created its first source.
     */
    val pagingMeta: ListDataResultMeta?
        get() = pagingSource?.meta

    fun loadThumbnail(index: Int) {
        thumbnailTrigger.triggerWith(index)
    }

    /**
     * The feature value is cast to Double and rounded. With no value, there is no limit; with a
     * limit, an unknown download list counts as reached. For example, a limit of 3 with 3
     * downloads across all routes returns true.
     */
    fun isDownloadLimitReached(): Boolean {
        val maxRoutes = (userCapabilitiesRepository.getFeatureValue(Feature.TilesDownloadMaxNbRoutes) as Double?)
            ?.roundToInt()
        if (maxRoutes != null) {
            val downloads = downloadsLiveData.value
            if (downloads == null || downloads.size >= maxRoutes) {
                return true
            }
        }
        return false
    }

    /**
     * The cap is 20 for either kind until config supplies maxPerRoute or maxPerHistoric.
     */
    val maxMediaCount: Int
        get() = when (args.routeType) {
            RouteType.ROUTE -> config?.media?.maxPerRoute ?: 20
            else -> config?.media?.maxPerHistoric ?: 20
        }

    /**
     * An inaccessible route offers only removal. For a route whose owner has one device and one
     * application configured, the order is export, share, download, send to the device, send to
     * the application, edit, delete. Legacy GPX offers delete only, and the other types offer edit
     * and delete.
     */
    fun getActionMenuItems(): List<ActionMenuItem> {
        return if (!isRouteAccessibleNow()) {
            listOf(
                ActionMenuItem(
                    id = R.id.action_delete,
                    title = context.getString(R.string.action_remove),
                    iconDrawableRes = R.drawable.ic_delete
                )
            )
        } else if (args.routeType == RouteType.ROUTE) {
            mutableListOf(
                ActionMenuItem(
                    id = R.id.action_export,
                    title = context.getString(R.string.action_export),
                    iconDrawableRes = R.drawable.ic_export
                ),
                ActionMenuItem(
                    id = R.id.action_share,
                    title = context.getString(R.string.action_share),
                    iconDrawableRes = R.drawable.ic_share
                ),
                ActionMenuItem(
                    id = R.id.action_download,
                    title = context.getString(R.string.action_download),
                    iconDrawableRes = R.drawable.ic_download
                ),
                if (isRouteOwner()) {
                    ActionMenuItem(
                        id = R.id.action_edit,
                        title = context.getString(R.string.action_edit),
                        iconDrawableRes = R.drawable.ic_edit
                    )
                } else {
                    ActionMenuItem(
                        id = R.id.action_report,
                        title = context.getString(R.string.action_report),
                        iconDrawableRes = R.drawable.ic_report
                    )
                }
            ).apply {
                // The delete item is titled "remove" when the screen was opened from downloads,
                // and "delete route" otherwise.
                if (isRouteOwner() || args.fromDownload) {
                    add(
                        ActionMenuItem(
                            id = R.id.action_delete,
                            title = context.getString(
                                if (args.fromDownload) R.string.action_remove else R.string.action_delete_route
                            ),
                            iconDrawableRes = R.drawable.ic_delete
                        )
                    )
                }
                // Devices and route applications are inserted after the first three entries.
                val sendItems = (config?.devices?.map { device ->
                    device.getAsActionMenuItem().copy(
                        title = context.getString(R.string.action_send_to).replace("{x}", device.name)
                    )
                } ?: emptyList()).toMutableList()
                sendItems.addAll(config?.routeApplications?.map { application ->
                    application.asActionMenuItem.copy(
                        title = context.getString(R.string.action_send_to).replace("{x}", application.name)
                    )
                } ?: emptyList())
                // Index 3 always exists here, because the list starts with four items.
                addAll(3, sendItems)
            }
        } else if (args.routeType == RouteType.LEGACY_GPX) {
            mutableListOf(
                ActionMenuItem(
                    id = R.id.action_delete,
                    title = context.getString(R.string.action_delete_route),
                    iconDrawableRes = R.drawable.ic_delete
                )
            )
        } else {
            mutableListOf(
                ActionMenuItem(
                    id = R.id.action_edit,
                    title = context.getString(R.string.action_edit),
                    iconDrawableRes = R.drawable.ic_edit
                ),
                ActionMenuItem(
                    id = R.id.action_delete,
                    title = context.getString(R.string.action_delete_trace),
                    iconDrawableRes = R.drawable.ic_delete
                )
            )
        }
    }

    /** The user's paid plans, fetched once; none while they are unknown. */
    val purchasesLiveData: LiveData<Purchases> = purchaseRepository.fetchPurchases().toObservable().onErrorComplete().toLiveData()

    /** A paid plan (explorer or pro) lifts the download limit and shows the downloads badge. */
    val isPremium: Boolean
        get() = purchasesLiveData.value?.let { it.explorer?.isActive() == true || it.pro?.isActive() == true } ?: false

    /** The third tab holds comments for routes only (stats for the others). */
    val areCommentsDisabled: Boolean
        get() = !isRoute

    /**
     * False before the route loads, and always false for legacy GPX.
     */
    val canAddPhotos: Boolean
        get() = isRouteOwner() && !isLegacyGPX

    /** A legacy GPX file has no photos, comments or stats from the backend. */
    val isTabsHidden: Boolean
        get() = isLegacyGPX

    /**
     * True only when isPrivate is explicitly false; a missing route or a null flag gives false.
     */
    val isPublic: Boolean
        get() = route?.isPrivate == false

    /** The last place the map showed the user, for the small map. */
    val userPosition: LiveData<Pair<Double, Double>> =
        MutableLiveData<Pair<Double, Double>>().apply { sharedPreferencesHelper.lastMapLocation?.let { value = it.latitude to it.longitude } }

    /**
     * Requires a non-null id, so a missing id on both sides is not treated as a match.
     */
    val isFollowingRoute: Boolean
        get() = route?.id != null && sharedPreferencesHelper.followingRoute?.id == route?.id

    val hideActivityChip: Boolean
        get() = isLegacyGPX

    /**
     * Controlled by the testing-features preference, not by the route.
     */
    val canShowRouteId: Boolean
        get() = sharedPreferencesHelper.isTestingFeatures

    /**
     * Sets the preference that applicationsLiveData observes.
     */
    fun showLaneTypesOnMap() {
        sharedPreferencesHelper.displayRouteShowLaneTypes.set(true)
    }

    /**
     * Raised for HTTP 461 when sending to an application; the application is kept private.
     */
    class ApplicationDuplicateEntryException(private val application: Application?) : Exception()

    /**
     * Raised when the application is not in both lists or the server answers HTTP 460;
     * pendingApplicationId is set in both cases.
     */
    class MissingApplicationException(val application: Application?) : Exception()

    /**
     * The device is null when the lookup was forced, or when config does not list the id.
     */
    class MissingDeviceException(val device: Device?) : Exception()

    /**
     * One row of getRouteStats: rows share a group label, and the value is already formatted in
     * the user's systemUnit.
     */
    data class RouteStat(
        val group: String,
        val title: String,
        @DrawableRes val iconRes: Int,
        val formattedValue: String
    )

    companion object
}
