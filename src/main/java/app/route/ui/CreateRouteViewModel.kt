/*
 * Holds the state of the route planner: a list of routes cached in memory and in a JSON file in
 * the app cache directory, loaded or recomputed through RxJava chains and exposed as LiveData.
 * Every edit (adding a waypoint, undoing one, changing the routing mode, importing a GPX Uri)
 * builds a new list and triggers routeData with a Pair whose first element picks how each route is
 * handled. routeData checks capabilities, calls the route creator or builds a local polyline, and
 * saves the result. saveRoutes also sets the KEY_INSTANCE_STATE_SAVED flag in SavedStateHandle,
 * which decides the auto-trigger policies and drives savedRoutes.
 */
package app.route.ui

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.mapbox.geojson.Point
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LocationManager
import com.welrebex.android.data.model.Capabilities
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteElevation
import com.welrebex.android.data.model.RouteShape
import com.welrebex.android.data.model.RouteShapeMode
import com.welrebex.android.data.model.RouteShapeWaypointType
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.base.fragment.BaseLocationMapViewModel
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import livedata.toSingleLiveEvent
import com.welrebex.android.ui.main.createroute.LengthException
import com.welrebex.android.ui.main.createroute.MaxAutoWaypointException
import api.DownloadService
import api.PassPoiRepository
import api.RouteCreator
import app.notifications.PreferencesHelper
import app.loadstate.singleWithState
import app.loadstate.asAsyncState
import app.util.AppConfig.createLocationRequest
import app.util.toRoutes
import app.util.feetToMeters
import app.util.milesToFeet
import app.util.toLiveData
import app.util.asRxFlowable
import app.util.encodePolyline
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.toObservable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

/**
 * The base class gets a location manager built here with the fused provider, GPS ellipsoidal
 * altitude, no location filter and the app's default location request.
 */
@HiltViewModel
class CreateRouteViewModel @Inject constructor(
    private val contentResolver: ContentResolver,
    private val downloadApi: DownloadService,
    private val gson: Gson,
    @ApplicationContext private val context: Context,
    configRepository: ConfigRepository,
    userRepository: UserRepository,
    userCapabilitiesRepository: UserCapabilitiesRepository,
    tileProvidersRepository: TileProvidersRepository,
    tileLayerStatsRepository: TileLayerStatsRepository,
    sharedPreferencesHelper: PreferencesHelper,
    savedStateHandle: SavedStateHandle,
    locationManagerFactory: LocationManager.LocationManagerFactory,
    poiApiInterfaceImpl: PassPoiRepository,
    createRouteApiInterfaceImpl: RouteCreator,
) : BaseLocationMapViewModel(
    locationManagerFactory.create(
        LocationProvider.FUSED,
        AltitudeProvider.GPS_ELLIPSOIDAL,
        LocationManager.LocationFilter.NONE,
        createLocationRequest(),
        false,
    ),
    configRepository,
    userRepository,
    userCapabilitiesRepository,
    tileProvidersRepository,
    tileLayerStatsRepository,
    sharedPreferencesHelper,
    savedStateHandle,
    poiApiInterfaceImpl
) {
    /**
     * In-memory copy of the cached routes; null only until getRoutes first runs.
     */
    private var routes: List<Route>? = null

    // Routes are read from the cache file on first access
    private fun getRoutes(): List<Route> {
        // Copied into a local so the null check smart-casts; the first call reads the file through
        // loadRoutes and keeps the result.
        val routes = routes
        return if (routes == null) {
            val newRoutes = loadRoutes(context, gson, sharedPreferencesHelper)
            this.routes = newRoutes
            newRoutes
        } else {
            routes
        }
    }

    // Writes changed routes to the cache file and marks the state as saved
    private fun saveRoutes(routes: List<Route>) {
        // Lists are compared by element equality, so an unchanged list neither rewrites the file
        // nor sets the saved flag.
        if (routes != this.routes) {
            this.routes = routes
            val routesFile = routesFile(
                context
            )
            val jsonFile = gson.toJson(routes)
            routesFile.writeText(jsonFile)
            // Setting the flag makes savedRoutes re-read getRoutes, and on recreation it turns
            // routeData's auto-trigger policy to ALWAYS.
            savedStateHandle.set(KEY_INSTANCE_STATE_SAVED, true)
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so this runs before
     * routeData is built: routeData's policy then sees the flag set to true and its first value
     * already holds the duplicated route.
     */
    init {
        // A duplicated route (RouteFragmentDirections.actionToRouteDuplicate's "route") is the
        // route to start from, until the planner has saved its own state.
        savedStateHandle.get<Route>("route")?.takeIf { !savedStateHandle.contains(KEY_INSTANCE_STATE_SAVED) }?.let { saveRoutes(listOf(it)) }
    }

    /**
     * The first element of the trigger Pair picks the mode. With true the route is loaded as
     * given, and the cached first route is reused if its last waypoint is unchanged. With false
     * the last point is removed first. With null, as setRoutingEngineMode sends, neither happens
     * and a valid route always goes to createRoute.
     */
    private val routeData = TriggerDataLiveData(
        if (savedStateHandle.get<Boolean>(
                KEY_INSTANCE_STATE_SAVED
            ) == true
        ) TriggerDataLiveData.AutoTriggerPolicy.ALWAYS else TriggerDataLiveData.AutoTriggerPolicy.NEVER,
        Pair(true, getRoutes()),
    ) { pair ->
        val (justLoadIntoMemory, routes) = pair as Pair<Boolean?, List<Route>>
        // Capabilities are refreshed on every trigger before any route is handled; concatMapSingle
        // then processes the routes one by one and keeps their order for toList.
        userCapabilitiesRepository.refresh()
            .flatMapObservable { capability ->
                routes.toObservable()
                    .concatMapSingle<Route> { route ->
                        val shape = route.shape
                        // A route with waypoints A, B, C becomes A, B and keeps its length and
                        // elevation; a route with A, B becomes A alone, with length 0L and an
                        // empty RouteElevation.
                        val routeToLoad = if (justLoadIntoMemory == false) {
                            // Length and elevation are only kept while more than one waypoint remains
                            val routeShape = shape?.removeLastPoint()
                            val hasSeveralWaypoints = (routeShape?.waypoints?.size ?: 0) > 1
                            route.copy(
                                length = route.length?.takeIf { hasSeveralWaypoints }
                                    ?: 0L,
                                elevation = route.elevation?.takeIf { hasSeveralWaypoints } ?: RouteElevation(),
                                shape = routeShape
                            )
                        } else route
                        // Max auto waypoints check
                        val autoWaypointCount = routeToLoad.shape?.waypoints?.count { it.type == RouteShapeWaypointType.AUTO }
                        // Thrown inside the mapper, this ends the whole stream as an error before
                        // routeSingle exists, so the doOnError below does not run and nothing is
                        // saved.
                        if (autoWaypointCount != null && autoWaypointCount > capability.editor.maxAppNbAutoWaypoints) {
                            throw MaxAutoWaypointException(capability.editor.maxAppNbAutoWaypoints)
                        }
                        // Only the two require checks lead to the catch, so routes with one
                        // waypoint or with a waypointsType length that differs from the waypoint
                        // count are built locally instead of requested.
                        val routeSingle = try {
                            // Throws IllegalArgumentException unless the route has more than one waypoint
                            require((routeToLoad.shape?.waypoints?.size ?: 0) > 1)
                            require(routeToLoad.shape?.waypoints?.size == routeToLoad.shape?.waypointsType?.length)
                            val pointToPlot = routeToLoad.shape?.waypoints?.lastOrNull()?.asPoint()
                            // On the first automatic load the cached route's last point equals
                            // itself, so when there is no gpxUri and the mode is true, the cached
                            // route is returned without a network call.
                            val previousPointPlotted = getRoutes().first().shape?.waypoints?.lastOrNull()?.asPoint()
                            if (pointToPlot == previousPointPlotted && savedStateHandle.get<Uri>("gpxUri") == null && justLoadIntoMemory == true) {
                                Single.just(getRoutes().first())
                            } else {
                                createRouteApiInterfaceImpl.createRoute(routeToLoad)
                            }
                        } catch (e: IllegalArgumentException) {
                            // Build the route locally, encoding the waypoints if no shape is encoded yet
                            Single.just(
                                routeToLoad
                                    .copy(shape = routeToLoad.shape?.copy(shapeEncoded = (routeToLoad.shape?.shapeEncoded?.takeIf { it.isNotBlank() } ?: (routeToLoad.shape?.waypoints?.map { it.asPoint() } ?: listOf()).encodePolyline())))
                            )
                                .delay(500, TimeUnit.MILLISECONDS)
                        }

                        // An HttpException with code 461 is replaced by LengthException; any other
                        // error passes unchanged. The work runs on the IO scheduler and results
                        // arrive on the main thread.
                        routeSingle
                            .onErrorResumeNext { error: Throwable -> Single.error(if (error is HttpException && error.code() == 461) LengthException() else error) }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError {
                                // Store the route without its last point when the request failed
                                if (justLoadIntoMemory == true)
                                    // When a load fails, the route is cached without its last
                                    // point, so the waypoint that caused the error is dropped from
                                    // the file; the other routes are cached as they came.
                                    routes.map { if (it === route) it.copy(shape = it.shape?.removeLastPoint()) else it }
                                        .let(::saveRoutes)
                            }
                    }
            }
            .toList()
            .map<Any> { routes ->
                saveRoutes(routes)
                // The collected list replaces the cache, so a route that was trimmed or recomputed
                // is what getRoutes returns from then on.
                return@map routes
            }
            .singleWithState()
            .cast(Any::class.java)
    }.also { it.addTo(disposables) }

    @Suppress("UNCHECKED_CAST")
    val routeLiveData: LiveData<Any> = routeData.toSingleLiveEvent()
    /**
     * Sends only the first route with false, so its last waypoint is removed and the route is
     * reloaded from that shorter shape.
     */
    fun refreshRoute() {
        routeData.triggerWith(Pair(false, listOf(getRoutes().first())))
    }

    /**
     * Auto-triggers only on a first start with a gpxUri argument; the lambda checks the flag again
     * and completes without work once routes have been saved.
     */
    private val gpxData = TriggerDataLiveData(
        if (savedStateHandle.get<Boolean>(
                KEY_INSTANCE_STATE_SAVED
            ) != true && savedStateHandle.get<Uri>("gpxUri") != null
        ) TriggerDataLiveData.AutoTriggerPolicy.ALWAYS else TriggerDataLiveData.AutoTriggerPolicy.NEVER,
        savedStateHandle.get<Uri>("gpxUri"),
    ) { uri ->
        if (savedStateHandle.get<Boolean?>(KEY_INSTANCE_STATE_SAVED) != true) {
            (uri as Uri).toRoutes(downloadApi, contentResolver)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // Saving first sets the flag, so later triggers of gpxData take the
                    // Completable branch; the imported routes then go through routeData with true.
                    saveRoutes(it)
                    routeData.triggerWith(Pair(true, it))
                }
                .asAsyncState()
                .cast(Any::class.java)
        } else Completable.complete().asAsyncState().cast(Any::class.java)
    }.also { it.addTo(disposables) }
    /**
     * Forwards each gpxData value unchanged to observers of gpxRoutes.
     */
    val gpxRoutes = MediatorLiveData<Any>().apply { addSource(gpxData) { value = it } }

    /**
     * Emits whenever the flag is set, but distinctUntilChanged passes a list on only when it
     * differs from the last one emitted.
     */
    val savedRoutes: LiveData<List<Route>> = savedStateHandle.getLiveData<Boolean>(KEY_INSTANCE_STATE_SAVED)
        .map { getRoutes() }
        .distinctUntilChanged()
    /**
     * Only the first element of each pair from the route colors observable is kept.
     */
    val routeColors = configRepository.getRouteColorsObservable().map { it.first }.toLiveData()
    val tileProviderIndex = sharedPreferencesHelper.createRouteColorObservable.toLiveData()
    val hasSingleWaypoint = sharedPreferencesHelper.createRouteThicknessRatio.asRxFlowable().toLiveData()
    val createRouteFeature = sharedPreferencesHelper.createRouteShowLaneTypes.asRxFlowable().toLiveData()

    /**
     * switchMap restarts the preference stream on each user change. For IMPERIAL users the stored
     * value is divided by 1000 and then passed through milesToFeet and feetToMeters; otherwise it
     * is used as a Double unchanged.
     */
    val distanceUnit = userRepository.dataObservable
        .switchMap { user ->
            sharedPreferencesHelper.createRouteAvgSpeedString.asRxFlowable()
                .map { metersPerHour ->
                    if (user.preferenceUnit == SystemUnit.IMPERIAL) (metersPerHour.toDouble() / 1000)
                        .milesToFeet()
                        .feetToMeters()
                    else metersPerHour.toDouble()
                }
        }
        .toLiveData()

    val capabilities: LiveData<Capabilities> = userCapabilitiesRepository.dataObservable.toLiveData()
    val selectedRouteIndexData = savedStateHandle.getLiveData(KEY_INSTANCE_STATE_SELECTED_ROUTE, 0)

    /**
     * Runs after gpxData is built, so gpxData's policy still sees no flag on a first start; after
     * that the key exists, and the duplicated route in the first init block is not applied again
     * after recreation.
     */
    init {
        if (!savedStateHandle.contains(KEY_INSTANCE_STATE_SAVED)) {
            savedStateHandle.set(KEY_INSTANCE_STATE_SAVED, false)
        }
    }

    /**
     * Auto-save counts as disabled until the onboarding preference has been marked as seen.
     */
    val isAutoSaveDisabled get() = !sharedPreferencesHelper.createRouteOnBoardingSeen.get()

    /**
     * The ordinal is stored even if the route is unchanged, and loadRoutes reads it back for a
     * fresh route.
     */
    fun setRoutingEngineMode(value: RouteShapeMode) {
        sharedPreferencesHelper.createRouteMode.set(value.ordinal)
        if (getRoutes().first().shape?.routingEngineMode != value) {
            // Only the first route is kept, with the new mode, so any other routes are dropped
            // from the cache.
            saveRoutes(listOf(getRoutes().first().copy(shape = getRoutes().first().shape?.copy(routingEngineMode = value))))
            // An empty route is only saved; once it has a waypoint it is reloaded with null, so it
            // is recomputed in the new mode.
            if (hasWaypoints())
                routeData.triggerWith(Pair(null, getRoutes()))
        }
    }

    fun setSelectedRouteIndex(index: Int) {
        if (index != getSelectedRouteIndex()) {
            // The value is written only when it differs, so selectedRouteIndexData does not emit
            // the same index twice.
            savedStateHandle[KEY_INSTANCE_STATE_SELECTED_ROUTE] = index
        }
    }

    fun getSelectedRouteIndex(): Int {
        // Reads the same key as selectedRouteIndexData and falls back to 0 when it has not been
        // set.
        val index = savedStateHandle.get<Int>(KEY_INSTANCE_STATE_SELECTED_ROUTE)
        return index ?: 0
    }

    fun addWaypoint(position: Point, type: RouteShapeWaypointType) {
        // The new point is not saved here: it is cached after a successful load, and if the
        // request fails, doOnError caches the route without that point.
        routeData.triggerWith(
            Pair(
                true,
                listOf(
                    getRoutes().first().copy(
                        shape = getRoutes().first().shape?.addPoint(
                            position.latitude(),
                            position.longitude(),
                            type
                        )
                    )
                )
            )
        )
    }

    fun deleteRoutesFile() {
        // Only the file is removed; the in-memory routes stay, and getRoutes keeps returning them
        // until this view model is recreated.
        routesFile(context).delete()
    }

    fun hasCreateRouteFeature(): Boolean {
        return userCapabilitiesRepository.hasFeature(Feature.CreateRoute)
    }

    fun hasSingleWaypointCheck(): Boolean {
        // True when any route has at least two waypoints, the same minimum routeData requires
        // before asking createRoute.
        return getRoutes().any { (it.shape?.waypoints?.size ?: 0) > 1 }
    }

    fun hasWaypoints(): Boolean {
        // True when any route has at least one waypoint.
        return getRoutes().any { it.shape?.waypoints?.isNotEmpty() == true }
    }

    /**
     * Falls back to 25 while no capabilities are loaded.
     */
    fun getMaxAutoWaypoints(): Int = userCapabilitiesRepository.data?.editor?.maxAppNbAutoWaypoints ?: 25

    /**
     * Falls back to 350_000L while no capabilities are loaded.
     */
    fun getMaxRouteLength(): Long = userCapabilitiesRepository.data?.editor?.maxAppRouteLength ?: 350_000L

    /**
     * Falls back to BIKE when the first route has no shape or mode.
     */
    fun getRoutingEngineMode(): RouteShapeMode = getRoutes().first().shape?.routingEngineMode ?: RouteShapeMode.BIKE

    /**
     * Returns 0 until tileProviderIndex has received a value.
     */
    fun getCurrentTileProviderIndex(): Int = tileProviderIndex.value ?: 0

    /**
     * Reads the preference each time it is called and converts it to a Float.
     */
    fun getPreferenceFloat(): Float = sharedPreferencesHelper.createRouteThicknessRatio.get().toFloat()
    companion object {
        const val KEY_INSTANCE_STATE_SAVED = "hasStateSaved"
        const val KEY_INSTANCE_STATE_SELECTED_ROUTE = "selectedRouteIndex"

        // A missing file or bad JSON both yield null, and the elvis turns any null into one route
        // whose shape has no waypoints and the stored routing mode.
        fun loadRoutes(context: Context, gson: Gson, sharedPreferencesHelper: PreferencesHelper): List<Route> {
            return try {
                // Read previously saved routes
                gson.fromJson<List<Route>>(
                    routesFile(context).readText(),
                    TypeToken.getParameterized(List::class.java, Route::class.java).type
                )
            } catch (e: FileNotFoundException) { // File not found => init routes
                // A first start has no file yet, which is not treated as an error.
                null
            } catch (e: JsonParseException) { // Corrupted file => init routes
                // A file that fails to parse is ignored here and replaced in memory by a fresh
                // route; the next saveRoutes call overwrites it.
                null
            } ?: listOf(
                RouteShape(
                    routingEngineMode = RouteShapeMode.getOrDefault(sharedPreferencesHelper.createRouteMode.get()),
                    waypoints = emptyList()
                )
                    .asRoute(),
            )
        }

        fun routesFile(context: Context): File {
            // The file is kept in the app cache directory, which the system may clear; loadRoutes
            // then starts with a fresh route.
            return File(context.cacheDir, "routes.json")
        }
    }
}
