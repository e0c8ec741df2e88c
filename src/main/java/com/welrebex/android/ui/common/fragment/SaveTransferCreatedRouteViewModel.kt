/*
 * Collects what a user enters for new routes or for a trace, and sends it to the back end through
 * two triggers whose results are exposed as LiveData. createRoutes reads locally stored routes,
 * renames and tags them, and passes the list to createRoutesTrigger. That trigger creates each
 * route that has a shape and deletes the local file once all of them succeed. saveTrace needs the
 * route from the navigation arguments and posts a trace to it, including the ids of the selected
 * photos. The photo selection lives in the SavedStateHandle under one key and is capped at the
 * configured per-route maximum, or 20 when no config is loaded.
 */
package com.welrebex.android.ui.common.fragment

import api.RouteCreator as CreateRouteApi
import api.TraceRepository as TraceApi
import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import com.google.gson.Gson
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.PostTraceToRoute
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteActivityId
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.UserRepository
import app.route.ui.CreateRouteViewModel
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.toObservable
import base.BaseViewModel
import app.loadstate.CategoryFilterSet as RouteListRefresher
import app.loadstate.asStateFlowable as toHot
import app.loadstate.startedFlowable as toVoidObservable
import livedata.ActionTrigger
import app.loadstate.state as toLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import app.notifications.PreferencesHelper
import java.util.concurrent.TimeUnit

@SuppressLint("StaticFieldLeak")
@HiltViewModel
class SaveTransferCreatedRouteViewModel @Inject constructor(
    private val configRepository: ConfigRepository,
    private val userRepository: UserRepository,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val savedStateHandle: SavedStateHandle,
    private val createRouteApiInterfaceImpl: CreateRouteApi,
    private val traceApiInterfaceImpl: TraceApi,
    private val gson: Gson,
    @ApplicationContext private val context: Context,
    val routeListRefresher: RouteListRefresher,
) : BaseViewModel() {

    /**
     * Navigation arguments read from saved state; their route may be null, in which case saveTrace
     * sends nothing and the photo defaults are empty.
     */
    private val routeLoader = SaveTransferCreatedRouteFragmentArgs.fromSavedStateHandle(savedStateHandle)

    /**
     * Route id and trace body travel as one pair, so a single trigger call carries everything the
     * API call needs.
     */
    private val saveRouteTrigger = ActionTrigger { pair: Pair<Long, PostTraceToRoute> ->
        traceApiInterfaceImpl.postTraceToRoute(pair.first, pair.second).toVoidObservable()
    }.apply { addTo(compositeDisposable) }

    val saveRouteResult = saveRouteTrigger.toLiveData()

    // creates every route that has a shape and deletes the local copy afterwards
    private val createRoutesTrigger = ActionTrigger { routes: List<Route> ->
        routes.toObservable()
            .filter { it.shape != null }
            .flatMapSingle { route -> createRouteApiInterfaceImpl.createRoute(route) }
            .toList()
            .doOnSuccess { CreateRouteViewModel.routesFile(context).delete() }
            .delay(2000L, TimeUnit.MILLISECONDS)
            .toHot()
    }.apply { addTo(compositeDisposable) }

    /**
     * The emitted list holds API results in completion order from flatMapSingle, which need not
     * match input order; a failed creation ends the chain with an error before the file is
     * deleted, and on success the list arrives 2 seconds after the deletion.
     */
    val createdRoutes = createRoutesTrigger.toLiveData()

    /**
     * getLiveData uses this default only when the key is not stored yet; for example, a route with
     * 25 medias and no loaded config starts with the first 20.
     */
    val selectedPhotosLiveData: LiveData<Array<Media>> = savedStateHandle.getLiveData(
        SELECTED_PHOTOS_KEY,
        (routeLoader.route?.medias
            ?.let { it.subList(0, Math.min(it.size, configRepository.data?.media?.maxPerRoute ?: 20)) }
            ?: emptyList()).toTypedArray()
    )

    /**
     * Reads and writes the same key as selectedPhotosLiveData, so setting it also updates that
     * LiveData; with maxPerRoute 10, assigning 12 photos keeps the first 10.
     */
    var selectedPhotos: Array<Media>
        get() {
            val routeMedias = routeLoader.route?.medias ?: emptyList()

            return savedStateHandle.get<Array<Media>>(SELECTED_PHOTOS_KEY)
                ?: routeMedias.subList(0, Math.min(routeMedias.size, configRepository.data?.media?.maxPerRoute ?: 20))
                    .toTypedArray()
        }
        set(medias) {
            savedStateHandle.set(SELECTED_PHOTOS_KEY, medias.asList().subList(0, Math.min(medias.size, configRepository.data?.media?.maxPerRoute ?: 20)).toTypedArray())
        }

    /**
     * Ids of the user's activities, or an empty set when no user data is loaded.
     */
    val activityIds: Set<Long>
        get() = userRepository.data
            ?.activities
            ?.map { it.id }
            ?.toSet() ?: emptySet()

    fun createRoutes(name: String, activityId: Long, dataSharing: Boolean, description: String?) {
        val routes = CreateRouteViewModel.loadRoutes(context, gson, sharedPreferencesHelper)

        // Only the first route's waypoints are checked; later routes without a shape are dropped
        // by the filter in createRoutesTrigger.
        if (routes.isEmpty() || routes.first().shape?.waypoints.isNullOrEmpty())
            return

        // Numbers are assigned before shapeless routes are filtered out: with three routes named
        // "Loop" where the second has no shape, "Loop - 1" and "Loop - 3" are created, while a
        // single route keeps the plain name. dataSharing is stored inverted as isPrivate.
        routes
            .mapIndexed { index, route ->
                route.copy(
                    name = if (routes.size > 1) "$name - ${index + 1}" else name,
                    activity = RouteActivityId(activityId),
                    description = description,
                    isPrivate = !dataSharing,
                )
            }
            .let {
                createRoutesTrigger.triggerWith(it)
            }
    }

    fun saveTrace(name: String, activity: Long, share: Boolean, traceDescription: String?) {
        val route = routeLoader.route ?: return
        val routeId = route.id ?: return
        // Photos without an id are left out of the id list, and share is inverted into the private
        // flag.
        val trace = PostTraceToRoute(name, traceDescription, activity, !share, selectedPhotos.mapNotNull { it.id })
        saveRouteTrigger.triggerWith(routeId to trace)
    }

    companion object {
        private const val SELECTED_PHOTOS_KEY = "selectedPhotos"
    }
}
