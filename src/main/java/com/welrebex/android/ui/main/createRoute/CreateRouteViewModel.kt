/*
 * Keeps the route being drawn on the create-route screen as a list of Route objects, mirrored to a
 * JSON file in the cache directory and flagged in SavedStateHandle so it survives process death.
 * Adding a waypoint, changing the routing mode, marking routes clean and loading a GPX Uri all
 * feed routesState, which rebuilds each route through the routing API or a locally encoded
 * polyline and then persists the result. The in-memory list is loaded lazily by ensureRoutes and
 * replaced only by persistRoutes, the sole writer of the file and of the hasStateSaved flag.
 * onCleared deletes the file, so a fresh screen starts from a single empty route.
 */
package com.welrebex.android.ui.main.createRoute

import androidx.lifecycle.map
import androidx.lifecycle.distinctUntilChanged
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.toLiveData
import api.RouteCreator as CreateRouteApiInterfaceImpl
import api.PassPoiRepository as PoiApiInterfaceImpl
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParseException
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LocationManager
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
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.base.fragment.BaseLocationMapViewModel
import app.monetization.NetworkMonitor as RxConnectivity
import api.DownloadService as DownloadApiInterface
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit
import livedata.MediatorStatus
import livedata.SearchObserver
import livedata.SearchSource
import livedata.ActionTrigger as Trigger
import app.notifications.PreferencesHelper
import app.loadstate.asAsyncState as toCompletionFlowable
import app.loadstate.asStateFlowable as toResultFlowable
import app.loadstate.asAsyncState as toStatusFlowable
import com.welrebex.android.data.model.DistanceFormatter
import app.util.toRoutes
import app.util.feetToMeters
import app.util.milesToFeet
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.maps.android.PolyUtil
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.toObservable
import app.util.AppConfig.createLocationRequest

/**
 * The Context is held for the whole ViewModel lifetime because persistRoutes, ensureRoutes and
 * onCleared all need it to reach the cache directory.
 */
@SuppressLint("StaticFieldLeak")
class CreateRouteViewModel(
    private val contentResolver: ContentResolver,
    private val downloadApiInterface: DownloadApiInterface,
    private val gson: Gson,
    private val context: Context,
    configRepository: ConfigRepository,
    userRepository: UserRepository,
    userCapabilityRepository: UserCapabilityRepository,
    tileProvidersRepository: TileProvidersRepository,
    tileLayerStatsRepository: TileLayerStatsRepository,
    rxConnectivity: RxConnectivity,
    sharedPreferencesHelper: PreferencesHelper,
    savedStateHandle: SavedStateHandle,
    locationManagerFactory: LocationManager.LocationManagerFactory,
    poiApiInterfaceImpl: PoiApiInterfaceImpl,
    createRouteApiInterfaceImpl: CreateRouteApiInterfaceImpl
) : BaseLocationMapViewModel(
    locationManagerFactory.create(
        LocationProvider.FUSED,
        AltitudeProvider.GPS_ELLIPSOIDAL,
        LocationManager.LocationFilter.NONE,
        createLocationRequest(),
        false
    ),
    configRepository,
    userRepository,
    userCapabilityRepository,
    tileProvidersRepository,
    tileLayerStatsRepository,
    sharedPreferencesHelper,
    savedStateHandle,
    poiApiInterfaceImpl
) {
    /**
     * In-memory copy of the routes; null until ensureRoutes reads the cache file, then replaced
     * only through persistRoutes.
     */
    private var routes: List<Route>? = null

    /**
     * The Boolean in the pair selects the mode: true (add point, GPX load, restore) rolls back the
     * route on failure, false drops the last point before rebuilding, and null (routing mode
     * change) rebuilds as is. It auto-runs only when a saved list exists, so routes are recomputed
     * after process restore.
     */
    private val routesState = Trigger(
        autoTrigger = savedStateHandle.get<Boolean>("hasStateSaved") == true,
        initialValue = true to ensureRoutes()
    ) { routes: Pair<Boolean?, List<Route>> ->
        routes.second.toObservable()
            .concatMapSingle { route: Route ->
                if (userCapabilityRepository.hasFeature(Feature.CreateRoute)) {
                    // For example, a shape with one waypoint loses it here, so length becomes 0
                    // and elevation an empty RouteElevation instead of the stale values.
                    val routeToSave = if (routes.first == false) {
                        val shape = route.shape?.removeLastPoint()
                        val hasWaypoints = (shape?.waypoints?.size ?: 0) > 0
                        route.copy(
                            length = route.length?.takeIf { hasWaypoints } ?: 0L,
                            elevation = route.elevation?.takeIf { hasWaypoints } ?: RouteElevation(),
                            shape = shape
                        )
                    } else {
                        route
                    }
                    // The routing API is called only for at least two waypoints whose
                    // waypointsType string has one character per waypoint; e.g. 3 waypoints with a
                    // type string of length 3 pass, while 1 waypoint throws and takes the local
                    // path.
                    val request = try {
                        require(
                            (routeToSave.shape?.waypoints?.size ?: 0) > 1 &&
                                routeToSave.shape?.waypointsType?.length == routeToSave.shape?.waypoints?.size
                        )
                        createRouteApiInterfaceImpl.createRoute(routeToSave)
                    } catch (e: IllegalArgumentException) {
                        // Without a routable shape, keep the route as drawn and encode its waypoints locally.
                        val shape = routeToSave.shape?.let { routeShape ->
                            val shapeEncoded = routeShape.shapeEncoded?.takeIf { it.isNotBlank() }
                                ?: routeShape.waypoints?.map { it.asLatLng() }?.let { PolyUtil.encode(it) }
                            // An existing non-blank encoding is kept; otherwise the waypoints are
                            // encoded as a Google polyline, and a shape without waypoints keeps a
                            // null encoding.
                            routeShape.copy(shapeEncoded = shapeEncoded)
                        }
                        // The delay keeps the local path from emitting instantly, matching the
                        // delay used when the capability is missing.
                        Single.just(routeToSave.copy(shape = shape)).delay(500L, TimeUnit.MILLISECONDS)
                    }
                    // The error still propagates; this only rewrites the stored list when a point
                    // was just added, dropping that point from the failed route so the cache
                    // matches what was accepted.
                    request.observeOn(AndroidSchedulers.mainThread()).doOnError { _: Throwable ->
                        if (routes.first == true) {
                            // Identity comparison picks out exactly the route being processed,
                            // even if another route in the list is equal to it.
                            persistRoutes(routes.second.map { if (it === route) it.copy(shape = it.shape?.removeLastPoint()) else it })
                        }
                    }
                } else {
                    // Without the CreateRoute capability, routes pass through unchanged, so
                    // nothing is routed or re-encoded.
                    Single.just(route).delay(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                }
            }
            .toList()
            .map { newRoutes: List<Route> ->
                persistRoutes(newRoutes)
                // concatMapSingle handles routes one at a time in order, so the persisted list
                // keeps the same indexes as the input.
                newRoutes
            }
            .toResultFlowable()
    }.also { it.addTo(compositeDisposable) }
    val routesLiveProperty: LiveData<*> = routesState

    /**
     * Loads the GPX Uri only on a fresh start; after a restore the routes already come from the
     * cache file.
     */
    private val gpxUriState = Trigger(
        autoTrigger = savedStateHandle.get<Boolean>("hasStateSaved") != true && savedStateHandle.get<Uri>("gpxUri") != null,
        initialValue = savedStateHandle.get<Uri>("gpxUri")
    ) { uri: Uri ->
        if (savedStateHandle.get<Boolean>("hasStateSaved") != true) {
            // Parsed routes are persisted first and then pushed through routesState with the add
            // flag, so they are rebuilt like hand-drawn ones.
            uri.toRoutes(downloadApiInterface, contentResolver)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { routes: List<Route> ->
                    persistRoutes(routes)
                    routesState.triggerWith(true to routes)
                }.toStatusFlowable()
        } else {
            // Completes at once so the status stream still reports a finished load when the GPX
            // step is skipped.
            Completable.complete().toCompletionFlowable()
        }
    }.also { it.addTo(compositeDisposable) }
    val gpxUriLiveProperty = MediatorStatus<Any?>().apply {
        addSource(gpxUriState, SearchObserver(SearchSource(this)))
    }

    /**
     * onErrorComplete ends the stream quietly instead of delivering an error to the LiveData;
     * LATEST drops stale capability states under backpressure.
     */
    val capabilityLiveProperty = userCapabilityRepository.dataObservable.toFlowable(BackpressureStrategy.LATEST).onErrorComplete().toLiveData()
    /**
     * SavedStateHandle re-emits whenever persistRoutes sets the flag, even to the same value;
     * distinctUntilChanged forwards only lists that differ by equals from the last one.
     */
    val distinctRoutesLiveProperty = savedStateHandle.getLiveData<Any?>("hasStateSaved").map { ensureRoutes() }.distinctUntilChanged()
    val routeColor: Int
        get() = sharedPreferencesHelper.createRouteColor.get()
    /**
     * The preference observable is RxJava 2, so it is bridged to RxJava 3 before toLiveData.
     */
    val routeColorLiveProperty = sharedPreferencesHelper.createRouteColor.asObservable().`as`(RxJavaBridge.toV3Observable()).toFlowable(BackpressureStrategy.LATEST).toLiveData()
    val routeThickness: Int
        get() = sharedPreferencesHelper.createRouteThickness.get()
    val routeThicknessLiveProperty = sharedPreferencesHelper.createRouteThickness.asObservable().`as`(RxJavaBridge.toV3Observable()).toFlowable(BackpressureStrategy.LATEST).toLiveData()
    val selectedRouteIndexLiveProperty = savedStateHandle.getLiveData("selectedRouteIndex", 0)
    val selectedRouteIndex: Int get() = savedStateHandle.get<Int>("selectedRouteIndex") ?: 0

    val editorColors: IntArray
        get() {
            // Returns an empty array when the config has not loaded, so callers never get null.
            return configRepository.data?.route?.editorColorsInt ?: IntArray(0)
        }
    var routingEngineMode: RouteShapeMode
        get() {
            // Only the first route's mode is read; BIKE is used when it has no shape.
            return ensureRoutes().first().shape?.routingEngineMode ?: RouteShapeMode.BIKE
        }
        set(value) {
            // Stored even when unchanged, so loadRoutes uses this mode for the next empty route.
            sharedPreferencesHelper.createRouteMode.set(value.ordinal)
            if (ensureRoutes().first().shape?.routingEngineMode != value) {
                val firstRoute = ensureRoutes().first()
                val firstShape = ensureRoutes().first().shape
                // Replaces the whole list with just the first route, so any other routes are
                // discarded.
                persistRoutes(listOf(firstRoute.copy(shape = firstShape?.copy(routingEngineMode = value))))
                if (hasWaypoints()) {
                    // Null flag rebuilds the route under the new mode without dropping a point or
                    // rolling back on error.
                    routesState.triggerWith(null to ensureRoutes())
                }
            }
        }

    init {
        // Property initializers above already read this key and treat a missing key like false;
        // setting it here gives the getLiveData source an initial value.
        if (!savedStateHandle.contains("hasStateSaved")) {
            savedStateHandle["hasStateSaved"] = false
        }
    }

    /**
     * Skips both the file write and the flag update when the list equals the current one.
     */
    private fun persistRoutes(routes: List<Route>) {
        if (routes != this.routes) {
            this.routes = routes
            getRoutesFile(context).writeText(gson.toJson(routes))
            // Marks that a cache file exists, which enables routesState's auto-trigger and
            // disables the GPX reload after restore.
            savedStateHandle["hasStateSaved"] = true
        }
    }

    private fun ensureRoutes(): List<Route> = routes ?: loadRoutes(context, gson, sharedPreferencesHelper).also { routes = it }

    val stepDistanceMeters: Double
        get() {
            return when (userRepository.data?.preferenceUnit) {
                // Metric values are kilometres, e.g. a stored 2 gives 2000.0 metres; imperial
                // values are miles converted through feet.
                SystemUnit.IMPERIAL -> sharedPreferencesHelper.createRouteDistance.get().toDouble().milesToFeet().feetToMeters()
                else -> sharedPreferencesHelper.createRouteDistance.get() * 1000.0
            }
        }

    /**
     * Editing is also blocked whenever the screen was opened with a GPX Uri.
     */
    fun isEditingAllowed(): Boolean = !sharedPreferencesHelper.createRouteEditingDisabled.get() && savedStateHandle.get<Uri>("gpxUri") == null

    fun markRoutesClean() {
        // Keeps only the first route and uses the false flag, so its last point is dropped before
        // it is rebuilt.
        routesState.triggerWith(false to listOf(ensureRoutes().first()))
    }

    fun hasWaypoints(): Boolean = ensureRoutes().any { it.shape?.waypoints?.isNotEmpty() == true }
    fun hasMultiWaypointRoute(): Boolean = ensureRoutes().any { (it.shape?.waypoints?.size ?: 0) > 1 }

    fun setSelectedRouteIndex(value: Int) {
        // Avoids writing the same index, which would make the LiveData emit again.
        if (value != selectedRouteIndex) {
            savedStateHandle["selectedRouteIndex"] = value
        }
    }

    fun addWaypoint(position: LatLng, type: RouteShapeWaypointType) {
        // A tap exactly on the first waypoint is ignored; comparison is exact LatLng equality.
        if (position != ensureRoutes().first().shape?.waypoints?.firstOrNull()?.asLatLng()) {
            val firstRoute = ensureRoutes().first()
            val firstShape = ensureRoutes().first().shape
            // Only the first route is edited and the list is cut to it; with a null shape the
            // route stays unchanged.
            routesState.triggerWith(true to listOf(firstRoute.copy(shape = firstShape?.addPoint(position.latitude, position.longitude, type))))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Removing the file means the next ViewModel gets the default route from loadRoutes.
        getRoutesFile(context).delete()
    }

    companion object {
        fun getRoutesFile(context: Context): File = File(context.cacheDir, "routes.json")

        /**
         * A missing file or malformed JSON yields one route with no waypoints, using the stored
         * routing mode via getOrDefault.
         */
        fun loadRoutes(context: Context, gson: Gson, sharedPreferencesHelper: PreferencesHelper): List<Route> {
            val routes: List<Route>? = try {
                gson.fromJson<List<Route>>(
                    File(context.cacheDir, "routes.json").readText(),
                    TypeToken.getParameterized(List::class.java, Route::class.java).type
                )
            } catch (e: FileNotFoundException) {
                null
            } catch (e: JsonParseException) {
                null
            }
            return routes ?: listOf(
                RouteShape(
                    routingEngineMode = RouteShapeMode.getOrDefault(sharedPreferencesHelper.createRouteMode.get()),
                    waypoints = emptyList()
                ).asRoute()
            )
        }
    }
}
