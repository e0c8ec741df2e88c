/*
 * Records one or more location tracks at the same time, one for each combination of location
 * provider, altitude provider and filter, and keeps them alive across process death.
 * startRecording starts the foreground service and registers a colored TrackConfig per setting. It
 * then builds one RecordingTrace and one LocationManager per config, whose fixes flow through
 * onLocation into the trace, out to the processors, and into a debounced JSON snapshot in
 * preferences. restore replays that snapshot through startRecording and leaves the session paused.
 * The state subject decides whether fixes are accepted and whether the timer runs, and an optional
 * SourceRecorder set by setSources turns the current trace into route events and alerts.
 */
package com.welrebex.android.data.manager

import android.app.Notification
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.location.Location
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.mapbox.geojson.Point
import com.welrebex.android.R
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LocationManager.LocationFilter
import com.welrebex.android.data.manager.LocationManager.LocationManagerFactory
import com.welrebex.android.data.manager.LocationManager.TrackConfig
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.Poi
import com.welrebex.android.data.model.RecordingDataInterval
import com.welrebex.android.data.model.RecordingDataSmallestDisplacement
import com.welrebex.android.data.model.RecordingTrace
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.service.RecordingService
import com.welrebex.android.ui.main.map.dialog.PoiViewModel
import app.notifications.NotificationHelper
import app.notifications.PreferencesHelper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import dagger.hilt.android.qualifiers.ApplicationContext
import app.permissions.isPermissionGranted
import navigation.RouteStatus
import navigation.nearby.NearbyPoint
import recorder.SourceRecorder
import timber.log.Timber
import app.util.AppConfig
import app.util.pickColor
import app.util.ggaFixes
import app.util.throttledLocationWithFallback
import app.util.toLocationSample
import app.util.toSerializableLocation
import app.util.withLatLng

/**
 * Location fixes arrive on io threads, so the two methods that touch traces per fix, onLocation
 * and saveState, are synchronized on this instance.
 */
@Singleton
class RecordingManager @Inject constructor(
    private val configRepository: ConfigRepository,
    private val notificationHelper: NotificationHelper,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val locationManagerFactory: LocationManagerFactory,
    private val contentResolver: ContentResolver,
    private val crashlytics: FirebaseCrashlytics,
    private val gson: Gson,
    private val vibrator: Vibrator,
    private val firebaseCrashlytics: FirebaseCrashlytics,
    @ApplicationContext private val context: Context
) {

    /**
     * Registration order matters: the first config gets no color, and it decides
     * currentLocationManager and the fallback in findTrace. locationSources is the same list seen
     * read-only, not a copy.
     */
    private val sources = ArrayList<TrackConfig>()
    val locationSources: List<TrackConfig> = sources

    /**
     * Filled only by buildDataObservable, with at most one trace per registered source, and
     * emptied by reset.
     */
    private val traceList = ArrayList<RecordingTrace>()

    val traces: List<RecordingTrace>
        get() = traceList

    /**
     * Carries SourceRecorder events only while a recording is active, after they have also been
     * passed to onStateEvent.
     */
    val eventSubject: PublishSubject<RouteStatus> = PublishSubject.create()

    /**
     * Holds the MediaStore entry made by obtainImageUri, which keeps returning it until
     * setImageUri replaces it.
     */
    private var cachedImageUri: Uri? = null

    /**
     * A new container is made on each startRecording. It owns the per-source location streams, the
     * precision stream and the GGA stream, and reset disposes all of them at once.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * startTimeMillis is the elapsedRealtime of the last start or resume, and accumulatedTime is
     * the time counted before the last pause. Example: start at 10_000, pause at 70_000 gives
     * 60_000; resume at 100_000 and read at 130_000 gives 60_000 + 30_000 = 90_000.
     */
    private var startTimeMillis: Long = 0
    private var accumulatedTime: Long = 0

    /**
     * Every accepted fix and every pause pushes a full snapshot here, and startSaving turns the
     * stream into preference writes.
     */
    private val saveSubject: PublishProcessor<Save> = PublishProcessor.create()
    private var saveSubscription: Disposable? = null
    /**
     * alertSounded stops repeat alerts until a non-alert event re-arms it. movementDetected stays
     * true from the first qualifying event until reset.
     */
    private var alertSounded = false
    private var movementDetected = false
    /**
     * Built by setSources from a list of points, and fed only with fixes of the current trace.
     */
    private var sourceRecorder: SourceRecorder? = null
    private var pendingSources: List<Point>? = null

    /**
     * Starts at STOP. stateFlowable drops repeats, so calling pause twice emits PAUSE once.
     */
    private val stateSubject = BehaviorSubject.createDefault(State.STOP)
    val stateFlowable = stateSubject.distinctUntilChanged()

    /**
     * Fires once per startRecording call that gets past the active check, before the traces have
     * been built.
     */
    private val startedSubject = PublishSubject.create<Unit>()
    val startedFlowable = startedSubject as Observable<Unit>

    /**
     * Receives every update of every trace. traceEventSubject below receives only updates of the
     * current trace. Both replay the last trace to new subscribers.
     */
    private val locationTraceSubject: BehaviorProcessor<RecordingTrace> = BehaviorProcessor.create()
    val traceChangeFlowable = locationTraceSubject.onBackpressureBuffer()

    private val traceEventSubject: BehaviorProcessor<RecordingTrace> = BehaviorProcessor.create()
    val traceEventFlowable = traceEventSubject.onBackpressureBuffer()

    /**
     * Cold interval: each subscriber gets its own 500 ms timer, which reads the live elapsedTime
     * and so stays still while paused.
     */
    val elapsedTimeFlowable =
        Observable.interval(500, TimeUnit.MILLISECONDS).map { elapsedTime }

    /**
     * Emits true after a snapshot was parsed and replayed, and false when parsing or replaying
     * threw. An empty snapshot emits nothing.
     */
    private val restoredSubject = BehaviorSubject.create<Boolean>()
    val restoredFlowable = restoredSubject as Observable<Boolean>

    /**
     * Rebuilt by createManagers so that each registered config maps to the manager that feeds its
     * trace.
     */
    private val managersByRoute = HashMap<TrackConfig, LocationManager>()

    val sourceListSubject = PublishSubject.create<List<NearbyPoint>>()

    /**
     * While paused or stopped, only the frozen accumulatedTime counts. While running, the time
     * since the last start or resume is added to it.
     */
    private val elapsedTime
        get() = accumulatedTime + if (isActive && !isPaused) SystemClock.elapsedRealtime() - startTimeMillis else 0L

    val state: State
        get() = stateSubject.value ?: State.STOP

    /**
     * A restored session counts as paused until resume, so its fixes are dropped and its clock
     * does not run.
     */
    val isPaused: Boolean
        get() = stateSubject.value == State.PAUSE || stateSubject.value == State.RESTORING_PAUSE

    /**
     * True in every state but STOP, including the moment between startRecording and START.
     */
    val isActive: Boolean
        get() = stateSubject.value != State.STOP

    val currentTrace: RecordingTrace?
        get() = findTrace()

    /**
     * The manager of the first registered source, or null before createManagers has run.
     */
    val currentLocationManager: LocationManager?
        get() = locationSources.firstOrNull()?.let { managersByRoute[it] }

    private var eventSubscription: Disposable? = null

    private var sourceListSubscription: Disposable? = null

    /**
     * With an id, returns the trace whose source has that id, or null; it never falls back to
     * another trace. Without an id, it prefers the trace matching the app default provider and
     * filter, then the one matching the first registered source, then the first trace, and returns
     * null only when no traces exist.
     */
    private fun findTrace(routeId: String? = null): RecordingTrace? {
        if (routeId != null) {
            traceList.find {
                it.locationSource.id == routeId
            }?.let {
                return it
            }
        }
        return if (routeId == null) {
            traceList.find { it.locationSource.locationProvider == AppConfig.defaultLocationProvider && it.locationSource.filter == AppConfig.locationFilter }
                ?: traceList.find { it.locationSource.locationProvider == locationSources.firstOrNull()?.locationProvider && it.locationSource.filter == locationSources.firstOrNull()?.filter }
                ?: traceList.firstOrNull()
        } else {
            null
        }
    }

    /**
     * Writes one SaveTrace per registered source, with an empty location list when that source has
     * no trace yet. POIs and photos are taken from the current trace only, since every trace
     * starts from the same lists.
     */
    @Synchronized
    private fun saveState() {
        saveSubject.onNext(
            Save(elapsedTime, sources.map { source ->
                val trace = findTrace(source.id)
                SaveTrace(
                    source.locationProvider,
                    source.altitudeProvider,
                    source.filter,
                    trace?.locations?.map { it.toSerializableLocation() }?.toList() ?: emptyList()
                )
            }, currentTrace?.poiList, currentTrace?.photos)
        )
    }

    private fun addSource(source: TrackConfig) {
        sources += source
    }

    /**
     * Fixes are dropped unless running. Every trace publishes to locationTraceSubject, while only
     * the current trace also feeds the SourceRecorder and traceEventSubject. Each accepted fix
     * queues a snapshot; startSaving's debounce decides when it is written.
     */
    @Synchronized
    private fun onLocation(routeId: String?, location: Location) {
        if (!isActive || isPaused) return

        val trace = findTrace(routeId)
        if (trace != null) {
            trace.addLocation(location)

            if (trace == currentTrace) {
                sourceRecorder?.record(location.toLocationSample())
                traceEventSubject.onNext(trace)
            }

            locationTraceSubject.onNext(trace)

            saveState()
        }
    }

    /**
     * Does nothing unless alerts are enabled and at least one of text, vibration or sound is on.
     * Example sequence: Entering changes nothing; another status sets movementDetected and clears
     * alertSounded; OutOfRoute fires and sets alertSounded; a second OutOfRoute is silent;
     * Entering re-arms, so the next Reverse fires again.
     */
    private fun onStateEvent(event: RouteStatus) {
        if (sharedPreferencesHelper.alertsEnabled.get() && (sharedPreferencesHelper.alertsNotificationSound.get() || sharedPreferencesHelper.alertsNotificationText.get() || sharedPreferencesHelper.alertsNotificationVibrate.get())) {
            // The alert needs the route to have been reached once before leaving or reversing it
            if (event is RouteStatus.OutOfRoute || event is RouteStatus.Entering) {
                // do nothing
            } else if (!movementDetected) {
                movementDetected = true
            }

            // The alert fires once, on the first OutOfRoute or Reverse event after the route was
            // reached. Any other event, including Entering, re-arms it.
            if (event is RouteStatus.OutOfRoute || event is RouteStatus.Reverse) {
                if (!alertSounded && movementDetected) {
                    if (sharedPreferencesHelper.alertsNotificationText.get()) {
                        // A fixed id, so a later alert replaces the earlier one in the tray
                        // instead of stacking.
                        notificationHelper.notifyIfPermitted(
                            777,
                            notificationHelper.buildAlertNotification()
                        )
                    }

                    if (sharedPreferencesHelper.alertsNotificationVibrate.get()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // A 500 ms one-shot. -1 is VibrationEffect.DEFAULT_AMPLITUDE.
                            vibrator.vibrate(VibrationEffect.createOneShot(500, -1))
                        } else {
                            @Suppress("DEPRECATION")
                            vibrator.vibrate(500)
                        }
                    }

                    if (sharedPreferencesHelper.alertsNotificationSound.get()) {
                        // A failure to play the ringtone is only printed, so alertSounded is still
                        // set below and the alert does not repeat.
                        try {
                            RingtoneManager.getRingtone(
                                context,
                                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                            ).play()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    alertSounded = true
                }
            } else {
                alertSounded = false
            }
        }
    }

    /**
     * Builds one manager per registered source. Each manager's fixes are tagged with its config
     * id, so onLocation can route them into the matching trace. An error in one stream is logged
     * and ends only that stream.
     */
    private fun createManagers(interval: Long, minimumDisplacement: Float) {
        managersByRoute.clear()
        locationSources.forEach { config ->
            val manager = locationManagerFactory.create(
                config.locationProvider,
                config.altitudeProvider,
                config.filter,
                AppConfig.createLocationRequest(interval, minimumDisplacement),
                false
            )

            val disposable = manager.locationStream
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ this.onLocation(config.id, it) }, {
                    Timber.e(it)
                    crashlytics.recordException(it)
                })
            managersByRoute[config] = manager
            disposables?.add(disposable)
        }
    }

    /**
     * Clears the sources and waits for the first route colors. It then registers a config per
     * setting, with id and name both built as the provider, altitude provider and filter names
     * joined by underscores. The first config gets no color and the nth gets pickColor index n−1.
     * If the colors complete empty, no source is registered.
     */
    private fun startRouteColors(recordingSettings: List<RecordingSettings>): Completable {
        sources.clear()
        return configRepository.getRouteColorsObservable().firstElement()
            .map { colors ->
                recordingSettings.forEach {
                    addSource(
                        TrackConfig(
                            String.format("%s_%s_%s", it.locationProvider.name, it.altitudeProvider.name, it.filter.name),
                            String.format("%s_%s_%s", it.locationProvider.name, it.altitudeProvider.name, it.filter.name),
                            it.locationProvider,
                            it.altitudeProvider,
                            it.filter,
                            if (locationSources.isEmpty()) {
                                null
                            } else {
                                pickColor(
                                    colors.first,
                                    context,
                                    locationSources.size,
                                )
                            },
                        )
                    )
                }
                colors
            }.ignoreElement()
    }

    /**
     * Clears the traces and reads elevation thresholds from the first config emission. It then
     * builds one trace per route, seeded with that route's saved locations and its own copy of the
     * POI and photo lists, and publishes the new traces. Only after this does it create managers
     * and move to START, so the first fix always finds a trace.
     */
    private fun buildDataObservable(
        routes: List<Pair<TrackConfig, List<Location>?>>,
        poiList: List<Poi>?,
        photos: List<Media>?,
    ): Completable {
        traceList.clear()
        return configRepository.dataObservable.map {
            it.elevation.calculation
        }.firstElement().map {
            val thresholdInMeterForBarometricElevation =
                it.thresholdInMeterForBarometricElevation
            val thresholdInMeterForGpsElevation =
                it.thresholdInMeterForGpsElevation

            routes.forEach { route ->
                val trace = RecordingTrace(
                    route.first,
                    thresholdInMeterForBarometricElevation,
                    thresholdInMeterForGpsElevation,
                    (route.second ?: emptyList()).toMutableList(),
                    (poiList ?: emptyList()).toMutableList(),
                    (photos ?: emptyList()).toMutableList(),
                    sharedPreferencesHelper.isTestingFeatures
                )

                traceList += trace
            }

            traceList.forEach { trace ->
                if (trace == currentTrace) {
                    traceEventSubject.onNext(trace)
                }
                locationTraceSubject.onNext(trace)
            }

            // With testing features on, the smallest displacement comes from its own preference.
            // Otherwise it comes from the chosen interval entry.
            val dataInterval = RecordingDataInterval.getOrDefault(
                sharedPreferencesHelper.recordingDataInterval.get(),
                sharedPreferencesHelper.isTestingFeatures
            )
            val interval = dataInterval.milliseconds
            val minimumDisplacement = if (sharedPreferencesHelper.isTestingFeatures) {
                RecordingDataSmallestDisplacement.getOrDefault(sharedPreferencesHelper.recordingSmallestDisplacement.get()).smallestDisplacement
            } else {
                dataInterval.smallestDisplacement
            }

            createManagers(interval, minimumDisplacement)
            stateSubject.onNext(State.START)
            it
        }.ignoreElement()
    }

    /**
     * Deletes the stored snapshot, so a stopped recording is never offered by restore. Runs after
     * STOP has been emitted.
     */
    private fun reset() {
        accumulatedTime = 0
        startTimeMillis = 0
        alertSounded = false
        movementDetected = false
        sources.clear()
        managersByRoute.clear()
        traceList.clear()
        disposables?.dispose()
        eventSubscription?.dispose()
        sourceListSubscription?.dispose()

        cancelSave()
        sharedPreferencesHelper.recordingStateSave.delete()
    }

    private fun cancelSave() {
        saveSubscription?.dispose()
    }

    /**
     * Only a snapshot followed by 5 quiet seconds is written, and only the newest if writes fall
     * behind. Example: pause queues a snapshot, which is written 5 s later; because the state is
     * then paused, saving stops until resume restarts it.
     */
    private fun startSaving() {
        cancelSave()
        saveSubscription = saveSubject.onBackpressureLatest()
            .debounce(5, TimeUnit.SECONDS)
            .map {
                gson.toJson(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                sharedPreferencesHelper.recordingStateSave.set(it)
                if (isPaused) {
                    cancelSave()
                }
            }, {
                Timber.e(it)
                crashlytics.recordException(it)
            })
    }

    /**
     * Reuses the cached entry if there is one. Otherwise it inserts a JPEG row named after the
     * album and the current epoch seconds, placed under Pictures/album on Android Q and later. If
     * insert returns null, null is cached and the next call inserts again.
     */
    fun obtainImageUri(): Uri? {
        var uri = cachedImageUri
        if (uri != null) {
            return uri
        }
        val imageCollection: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val newImageDetails = ContentValues().apply {
            put(
                MediaStore.Images.Media.DISPLAY_NAME,
                "${context.getString(R.string.photo_album_name)}_${(System.currentTimeMillis() / 1000).toInt()}.jpg"
            )
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    "${Environment.DIRECTORY_PICTURES}${File.separator}${context.getString(R.string.photo_album_name)}"
                )
            }
        }
        uri = contentResolver.insert(imageCollection, newImageDetails)
        cachedImageUri = uri
        return uri
    }

    fun getNotification(): Notification {
        return notificationHelper.buildOngoingNotification()
    }

    /**
     * The id the foreground service pairs with getNotification.
     */
    fun getNotificationId(): Int {
        return R.id.recording_notification
    }

    /**
     * Freezes the timer before switching state, so elapsedTime stops advancing. A second call
     * while paused keeps the same value. The snapshot queued here is the last one written before
     * saving stops.
     */
    fun pause() {
        if (isActive) {
            accumulatedTime = elapsedTime
            stateSubject.onNext(State.PAUSE)

            saveState()
        }
    }

    /**
     * Runs only while stopped and with fine location granted. accumulatedTime is set before
     * startRecording, which does not clear it, so the restored timer continues from the saved
     * value. Any exception deletes the snapshot, so a broken save is not retried on the next
     * launch.
     */
    fun restore() {
        if (!isActive && context.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
            val json = sharedPreferencesHelper.recordingStateSave.get()
            if (json.isNotEmpty()) {
                try {
                    val save = gson.fromJson(json, Save::class.java)
                    save?.let {
                        accumulatedTime = it.timer

                        val recordingSettings = it.traces.map { trace ->
                            RecordingSettings(
                                trace.locationProvider,
                                trace.altitudeProvider,
                                trace.filter,
                                trace.locations.map { it.asLocation() })
                        }
                        startRecording(
                            recordingSettings,
                            Double.NaN to Double.NaN,
                            it.poiList,
                            it.photos
                        )

                        // Restored sessions wait paused for an explicit resume instead of
                        // recording at once.
                        stateSubject.onNext(State.RESTORING_PAUSE)
                        restoredSubject.onNext(true)
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    crashlytics.recordException(e)
                    sharedPreferencesHelper.recordingStateSave.delete()
                    restoredSubject.onNext(false)
                }
            }
        }
    }

    /**
     * Only a paused or restoring-paused session can resume. The clock restarts here, and saving is
     * restarted because it was cancelled after the pause snapshot was written.
     */
    fun resume() {
        if (!isActive || stateSubject.value != State.PAUSE && stateSubject.value != State.RESTORING_PAUSE) return

        stateSubject.onNext(State.RESUME)
        startTimeMillis = SystemClock.elapsedRealtime()

        startSaving()
    }

    fun setImageUri(uri: Uri?) {
        this.cachedImageUri = uri
    }

    /**
     * Each point becomes a location sample with an empty provider name. Events and source lists
     * are forwarded only while a recording is active.
     */
    fun setSources(sources: List<Point>?) {
        pendingSources = sources

        // The previous recorder's subscriptions are dropped before a new recorder replaces it.
        // A null list leaves no recorder.
        eventSubscription?.dispose()
        sourceListSubscription?.dispose()

        sourceRecorder = sources?.map { Location("").withLatLng(it).toLocationSample() }?.let(::SourceRecorder)

        sourceListSubscription = sourceRecorder?.sourceList()?.subscribe {
            if (!isActive) return@subscribe
            sourceListSubject.onNext(it)
        }

        eventSubscription = sourceRecorder?.events()?.subscribe {
            if (!isActive) return@subscribe
            eventSubject.onNext(it)
            onStateEvent(it)
        }
    }

    /**
     * Does nothing while a recording is active. Saving and the foreground service start before any
     * trace exists. Sources and traces are then built asynchronously, and any error in that chain
     * ends in stopRecording.
     */
    fun startRecording(
        sources: List<RecordingSettings>,
        actualDilutionOfPrecision: Pair<Double, Double> = Double.NaN to Double.NaN,
        poiList: List<Poi>? = null,
        photos: List<Media>? = null,
    ) {
        if (isActive) return

        disposables?.dispose()
        disposables = CompositeDisposable()

        startTimeMillis = SystemClock.elapsedRealtime()

        startSaving()

        ContextCompat.startForegroundService(
            context,
            Intent(
                context,
                RecordingService::class.java
            )
        )

        disposables?.add(
            startRouteColors(sources)
                .andThen(Completable.defer {
                    // Pair each requested setting with the registered source it belongs to
                    buildDataObservable(sources.mapNotNull { settings ->
                        this.sources.find { source ->
                            source.locationProvider == settings.locationProvider &&
                                source.altitudeProvider == settings.altitudeProvider &&
                                source.filter == settings.filter
                        }?.let { it to settings.locations }
                    }, poiList, photos)
                })
                .subscribeBy(onError = {
                    stopRecording()
                })
        )

        // Precision updates, throttled to one per 5 s and starting from the given pair, go to
        // whichever trace is current when they arrive and are dropped while none exists.
        disposables?.add(
            throttledLocationWithFallback(
                throttlePeriod = 5000L,
                startWith = actualDilutionOfPrecision,
                crashlytics = firebaseCrashlytics
            ).subscribe({
                currentTrace?.addPrecision(it)
            }, {
                Timber.e(it)
                crashlytics.recordException(it)
            })
        )

        // GGA logging
        if (sharedPreferencesHelper.isTestingFeatures) {
            disposables?.add(ggaFixes(crashlytics = firebaseCrashlytics).subscribe({
                currentTrace?.addNmeaGga(it)
            }, {
                Timber.e(it)
                crashlytics.recordException(it)
            }))
        }

        startedSubject.onNext(Unit)
    }

    /**
     * STOP is emitted before reset, so subscribers notified on this thread can still read the
     * traces before they are cleared.
     */
    fun stopRecording() {
        if (!isActive) return
        context.stopService(
            Intent(
                context,
                RecordingService::class.java
            )
        )
        stateSubject.onNext(State.STOP)
        reset()
    }

    /**
     * Attaches the photo to the current trace only, and republishes that trace on both processors.
     * Without a current trace nothing happens.
     */
    fun addPhoto(uri: Uri, location: Point) {
        currentTrace?.addPhoto(Media(urlFullImage = uri.toString(), latitude = location.latitude(), longitude = location.longitude()))
        currentTrace?.let {
            traceEventSubject.onNext(it)
            locationTraceSubject.onNext(it)
        }
    }

    /**
     * Without a symbol the call changes nothing. A blank or missing text falls back to the symbol
     * title, and other text is trimmed.
     */
    fun addPoi(poi: PoiViewModel.PoiConfig) {
        val symbol = poi.symbol ?: return
        currentTrace?.addPoi(
            Poi(
                symbolId = symbol.id,
                poiSymbol = symbol,
                title = poi.text?.trim().takeUnless { it.isNullOrBlank() } ?: symbol.title,
                latitude = poi.location.latitude(),
                longitude = poi.location.longitude()
            )
        )
        currentTrace?.let {
            traceEventSubject.onNext(it)
            locationTraceSubject.onNext(it)
        }
    }

    /**
     * The locations seed the new trace: null for a fresh recording, the saved fixes for a restore.
     */
    @Keep
    data class RecordingSettings(
        val locationProvider: LocationProvider,
        val altitudeProvider: AltitudeProvider,
        val filter: LocationFilter,
        val locations: List<Location>?
    )

    /**
     * The JSON shape kept in preferences. timer is the elapsed milliseconds at the time of the
     * snapshot.
     */
    @Keep
    data class Save(val timer: Long, val traces: List<SaveTrace>, val poiList: List<Poi>?, val photos: List<Media>?)

    @Keep
    data class SaveTrace(
        val locationProvider: LocationProvider,
        val altitudeProvider: AltitudeProvider,
        val filter: LocationFilter,
        val locations: List<SerializableLocation>,
    )

    @Keep
    data class SerializableLocation(
        val provider: String,
        val time: Long,
        val latitude: Double,
        val longitude: Double,
        val altitudeProvider: AltitudeProvider?,
        val satellites: Int?,
        val altitude: Double,
        val altitudeOffset: Double?,
        val speed: Float,
        val bearing: Float,
        val accuracy: Float,
        val verticalAccuracyMeters: Float
    ) {

        /**
         * Rebuilds a Location from the saved fields. Vertical accuracy is set only on Android O
         * and later, where the setter exists. Satellites, altitude provider and offset go back
         * into the extras bundle and may be null there.
         */
        fun asLocation(): Location {
            return Location(provider).also {
                it.time = time
                it.latitude = latitude
                it.longitude = longitude
                it.altitude = altitude
                it.speed = speed
                it.bearing = bearing
                it.accuracy = accuracy
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) it.verticalAccuracyMeters = verticalAccuracyMeters
                it.extras = bundleOf(
                    "satellites" to satellites,
                    "altitudeProvider" to altitudeProvider,
                    "altitudeOffset" to altitudeOffset
                )
            }
        }

    }

    /**
     * START follows trace creation and RESUME follows resume, and both accept fixes. PAUSE is a
     * user pause, while RESTORING_PAUSE marks a restored session; both count as paused.
     */
    enum class State {
        START, STOP, RESUME, PAUSE, RESTORING_PAUSE
    }
}
