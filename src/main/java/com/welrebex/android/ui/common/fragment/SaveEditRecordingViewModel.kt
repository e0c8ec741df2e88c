/*
 * Backs the screen that saves, edits or deletes a recorded trace or route passed in through
 * saved-state arguments. Each public action pushes a modified copy of an argument into one of
 * three ActionTrigger instances. The trigger's function does the repository or network work as a
 * Flowable, and each trigger feeds a MediatorStatus that is exposed as LiveData. After a write or
 * delete completes, the shared route-list refresher reloads either the user's traces or the
 * MyRoutes filter, depending on whether the argument route has an author.
 */
package com.welrebex.android.ui.common.fragment

import io.reactivex.rxjava3.core.Flowable
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import api.PassPoiRepository as PoiApi
import api.RouteRepository as RouteApi
import api.TraceRepository as TraceApi
import com.google.gson.Gson
import com.welrebex.android.ContextProvider
import com.welrebex.android.data.model.RecordingHistoricTrace
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteActivityId
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.base.fragment.MapLayerViewModel as BaseFragmentViewModel
import app.database.dao.RecordingJsonDao as RecordingDao
import app.util.formatInstantShort
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import livedata.ActionTrigger
import livedata.MediatorStatus
import livedata.SearchObserver
import livedata.SearchSource
import com.welrebex.android.ui.base.fragment.RouteFilter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.monetization.NetworkMonitor as RxConnectivity
import app.notifications.PreferencesHelper
import app.resources.R
import app.loadstate.startedFlowable
import app.loadstate.CategoryFilterSet as RouteListRefresher

@HiltViewModel
class SaveEditRecordingViewModel @Inject constructor(
    private val recordingDao: RecordingDao,
    private val traceApiInterfaceImpl: TraceApi,
    private val routeApiInterfaceImpl: RouteApi,
    private val routeListRefresher: RouteListRefresher,
    private val gson: Gson,
    tileLayerStatsRepository: TileLayerStatsRepository,
    private val rxConnectivity: RxConnectivity,
    configRepository: ConfigRepository,
    userRepository: UserRepository,
    userCapabilityRepository: UserCapabilityRepository,
    tileProvidersRepository: TileProvidersRepository,
    sharedPreferencesHelper: PreferencesHelper,
    savedStateHandle: SavedStateHandle,
    poiApiInterfaceImpl: PoiApi
) : BaseFragmentViewModel(
    tileLayerStatsRepository,
    configRepository,
    userRepository,
    userCapabilityRepository,
    tileProvidersRepository,
    sharedPreferencesHelper,
    savedStateHandle,
    poiApiInterfaceImpl
) {

    /**
     * Holds the optional trace and route being edited. Either may be null, and the actions below
     * read them again each time they run.
     */
    private val args = SaveEditRecordingArgs.fromSavedStateHandle(savedStateHandle)

    // A blank name is replaced by the default record name with the start date filled in
    private fun recordingNameFromArgs(navArgs: String?): String? {
        var name = navArgs
        if (navArgs.isNullOrBlank()) {
            val context = ContextProvider.applicationContext
            // The date is the trace's start time, shown in the trace's own zone or in the system
            // zone when it has none. With no trace in the arguments, as when editing a route, the
            // instant at epoch 0 is formatted instead. Only the literal {date} placeholder is
            // replaced.
            name = context.getString(R.string.record_default_name)
                .replace(
                    "{date}",
                    (args.trace?.startedAt ?: Instant.ofEpochMilli(
                            0L
                        )).formatInstantShort(args.trace?.zoneId ?: ZoneId.systemDefault()
                    )
                )
        }
        // For null or blank input this is the default text; otherwise it is the non-blank input
        // itself. So the result is never null.
        return name
    }

    /**
     * Runs TraceSaveFunction for each trace passed to triggerWith. The trigger is registered in
     * the base class's compositeDisposable.
     */
    private val traceSubject = ActionTrigger(
        function = TraceSaveFunction(
            sharedPreferencesHelper,
            this
        )
    ).also { it.addTo(compositeDisposable) }
    /**
     * Relays the trace trigger's results to observers through a SearchObserver and SearchSource
     * bound to this mediator.
     */
    val traceLiveData: LiveData<RecordingHistoricTrace?> = MediatorStatus<RecordingHistoricTrace?>().apply {
        addSource(
            traceSubject, SearchObserver(
                SearchSource(
                    this
                )
            )
        )
    }

    private val routeSubject = ActionTrigger(
        function = RouteUpdateFunction()
    ).also { it.addTo(compositeDisposable) }
    val routeLiveData: LiveData<Route?> = MediatorStatus<Route?>().apply {
        addSource(
            routeSubject, SearchObserver(
                SearchSource(
                    this
                )
            )
        )
    }

    /**
     * RouteAuthorFetchFunction shows that this trigger deletes the route or trace rather than
     * fetching it; saveRoute is its only caller.
     */
    private val routeAuthorSubject = ActionTrigger(
        function = RouteAuthorFetchFunction()
    ).also { it.addTo(compositeDisposable) }
    val routeAuthorLiveData: LiveData<Route?> = MediatorStatus<Route?>().apply {
        addSource(
            routeAuthorSubject, SearchObserver(
                SearchSource(
                    this
                )
            )
        )
    }

    private class TraceSaveFunction(
        private val preferences: PreferencesHelper,
        private val model: SaveEditRecordingViewModel
    ) : Function1<RecordingHistoricTrace, Flowable<Any>> {

        override fun invoke(recordHistoricTrace: RecordingHistoricTrace): Flowable<Any> {
            // The chosen activity is stored in preferences first, so it is kept even if both the
            // upload and the local save fail.
            preferences.recordingRouteActivity.set(recordHistoricTrace.activity)

            // Only subscribed on the offline path or as the error fallback, so a successful upload
            // does not also write a local copy.
            val saveToDatabase = model.recordingDao.insert(
                recordHistoricTrace.toRecordingJson(
                    model.gson
                )
            ).subscribeOn(
                Schedulers.io()
            )

            // Example: online with a failing upload, the error is swallowed and the trace is
            // written locally. Because doOnComplete sits before onErrorResumeNext, addMyTraces is
            // not called on that path. The offline path does call it after the local write.
            return if (model.rxConnectivity.isNetworkAvailable()) {
                // If the upload fails, the recording is kept in the local database instead
                (model.traceApiInterfaceImpl.saveHistoricTrace(recordHistoricTrace)
                    .ignoreElement()
                    .doOnComplete {
                        model.routeListRefresher.addMyTraces()
                    }.onErrorResumeNext(ErrorFallbackFunction(saveToDatabase))).startedFlowable()
            } else {
                (
                    saveToDatabase.doOnComplete {
                        model.routeListRefresher.addMyTraces()
                    }
                ).startedFlowable()
            }
        }

        /**
         * Ignores the throwable and returns the same local-save Completable, turning any upload
         * error into a local insert.
         */
        private class ErrorFallbackFunction(private val saveSingle: Completable) :
            Function<Throwable, CompletableSource> {

            override fun apply(it: Throwable): CompletableSource {
                return saveSingle
            }
        }
    }

    /**
     * Starts deletion of the argument route through routeAuthorSubject and returns true. When no
     * route was passed, it does nothing and returns false.
     */
    fun saveRoute(): Boolean {
        return if (args.route != null) {
            routeAuthorSubject.triggerWith(args.route)
            true
        } else {
            false
        }
    }

    /**
     * Does nothing without an argument route. A null or blank name becomes the default dated name,
     * and a null isPrivate later routes the update through the trace API instead of the route API.
     */
    fun updateRoute(name: String?, activityId: Long, isPrivate: Boolean?) {
        args.route?.let { route ->
            routeSubject.triggerWith(
                route.copy(
                    name = recordingNameFromArgs(name),
                    activity = RouteActivityId(activityId),
                    isPrivate = isPrivate
                )
            )
        }
    }

    /**
     * Returns an empty set when user data or its activity list is null; duplicate ids collapse
     * into one entry.
     */
    fun getActivityIds(): Set<Long> {
        return userRepository.data?.activities?.map { listTypes ->
            listTypes.id
        }?.toSet() ?: setOf()
    }

    /**
     * The !! cannot fail, because recordingNameFromArgs returns the default text for null or blank
     * input. Nothing happens when no trace was passed.
     */
    fun updateTrace(name: String?, activityId: Long) {
        args.trace?.let { routeRecording ->
            traceSubject.triggerWith(
                routeRecording.copy(
                    name = recordingNameFromArgs(name)!!,
                    activity = activityId
                )
            )
        }
    }

    private inner class RouteUpdateFunction :
        Function1<Route, Flowable<Any>> {

        /**
         * isPrivate is the switch here: a non-null value goes to saveRoute on the route API, and
         * null sends the route to updateTrace on the trace API.
         */
        override fun invoke(route: Route): Flowable<Any> {
            return (
                if (route.isPrivate != null) {
                    routeApiInterfaceImpl.saveRoute(route)
                } else {
                    traceApiInterfaceImpl.updateTrace(route)
                }
            ).startedFlowable().doOnComplete {
                // The choice of list depends on the original argument route, not on the edited
                // copy. Without an author, the user's traces are reloaded; otherwise the MyRoutes
                // filter is added.
                if (args.route?.author == null) {
                    routeListRefresher.addMyTraces()
                } else {
                    routeListRefresher.addFilters(RouteFilter.CategoryFilter.MyRoutes)
                }
            }
        }
    }

    private inner class RouteAuthorFetchFunction :
        Function1<Route, Flowable<Any>> {

        override fun invoke(route: Route): Flowable<Any> {
            return (
                if (route.author != null) {
                    // A missing id is sent as 0. Routes with an author are deleted through the
                    // route API, and the rest through the trace API.
                    routeApiInterfaceImpl.deleteRoute(route.id ?: 0)
                } else {
                    traceApiInterfaceImpl.deleteTrace(route.id ?: 0)
                }
            ).startedFlowable().doOnComplete {
                // The refresh runs as soon as deletion completes, before the 2000 ms delay.
                // Downstream therefore sees completion about two seconds after the list reload was
                // requested.
                if (args.route?.author == null) {
                    routeListRefresher.addMyTraces()
                } else {
                    routeListRefresher.addFilters(RouteFilter.CategoryFilter.MyRoutes)
                }
            }.delay(2000L, TimeUnit.MILLISECONDS)
        }
    }
}
