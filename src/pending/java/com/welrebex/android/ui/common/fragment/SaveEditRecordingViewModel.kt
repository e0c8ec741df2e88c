package com.welrebex.android.ui.common.fragment

import io.reactivex.rxjava3.core.Flowable
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import api.PoiApi
import api.RouteApi
import api.TraceApi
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
import com.welrebex.android.ui.base.fragment.BaseFragmentViewModel
import dao.RecordingDao
import format.DateFormatter
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import livedata.ActionTrigger
import livedata.MediatorStatus
import livedata.SearchObserver
import livedata.SearchSource
import network.RxConnectivity
import app.notifications.PreferencesHelper
import app.resources.R
import util.ObservableUtils
import util.RouteListRefresher

class SaveEditRecordingViewModel constructor(
    private val recordingDao: RecordingDao,
    private val traceApiInterfaceImpl: TraceApi,
    private val routeApiInterfaceImpl: RouteApi,
    private val routeListRefresher: RouteListRefresher,
    private val gson: Gson,
    tileLayerStatsRepository: TileLayerStatsRepository,
    rxConnectivity: RxConnectivity,
    configRepository: ConfigRepository,
    userRepository: UserRepository,
    userCapabilityRepository: UserCapabilityRepository,
    tileProvidersRepository: TileProvidersRepository,
    sharedPreferencesHelper: PreferencesHelper,
    savedStateHandle: SavedStateHandle,
    poiApiInterfaceImpl: PoiApi
) : BaseFragmentViewModel(
    tileLayerStatsRepository,
    rxConnectivity,
    configRepository,
    userRepository,
    userCapabilityRepository,
    tileProvidersRepository,
    sharedPreferencesHelper,
    savedStateHandle,
    poiApiInterfaceImpl
) {

    private val args = SaveEditRecordingFragmentArgs.fromSavedStateHandle(savedStateHandle)

    // A blank name is replaced by the default record name with the start date filled in
    private fun recordingNameFromArgs(navArgs: String?): String? {
        var name = navArgs
        // Null and whitespace-only names both get the default name; any other name is kept as
        // given, untrimmed.
        if (navArgs.isNullOrBlank()) {
            val context = ContextProvider.applicationContext
            name = context.getString(R.string.record_default_name)
                .replace(
                    "{date}",
                    DateFormatter.formatInstantForZone(
                        args.trace?.startedAt ?: Instant.ofEpochMilli(
                            0L
                        ), args.trace?.zoneId ?: ZoneId.systemDefault()
                    )
                )
        }
        return name
    }

    /**
     * Each trigger is added to compositeDisposable so it is disposed together with this view
     * model.
     */
    private val traceSubject = ActionTrigger(
        function = TraceSaveFunction(
            sharedPreferencesHelper,
            this
        )
    ).also { it.addTo(compositeDisposable) }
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
    ) : Function1<RecordingHistoricTrace, Flowable> {

        override fun invoke(recordHistoricTrace: RecordingHistoricTrace): Flowable {
            // The chosen activity is remembered before saving starts, so it is kept even if both
            // the upload and the local save fail.
            preferences.lastActivityId().set(recordHistoricTrace.activity)

            val saveToDatabase = model.recordingDao.insertRecording(
                recordHistoricTrace.toRecordingJson(
                    model.gson
                )
            ).subscribeOn(
                Schedulers.io()
            )

            // The insert is only built here; an Rx Completable runs only when subscribed, so a
            // successful upload writes nothing to the local database.
            return if (model.isOnline) {
                // If the upload fails, the recording is kept in the local database instead
                ObservableUtils.toResultSource(model.traceApiInterfaceImpl.saveTrace(recordHistoricTrace)
                    .v()
                    .doOnComplete {
                        model.routeListRefresher.refreshWithoutAuthor()
                    }.onErrorResumeNext(ErrorFallbackFunction(saveToDatabase)))
            } else {
                ObservableUtils.toResultSource(
                    saveToDatabase.doOnComplete {
                        model.routeListRefresher.refreshWithoutAuthor()
                    }
                )
            }
        }

        private class ErrorFallbackFunction(private val saveSingle: Completable) :
            Function<Throwable, CompletableSource> {

            /**
             * Every upload error is replaced by the local insert; only an error from that insert
             * reaches the result.
             */
            override fun apply(it: Throwable): CompletableSource {
                return saveSingle
            }
        }
    }

    /**
     * Returns false, and triggers nothing, when no route was passed in.
     */
    fun saveRoute(): Boolean {
        return if (args.route != null) {
            routeAuthorSubject.trigger(args.route)
            true
        } else {
            false
        }
    }

    fun updateRoute(name: String?, activityId: Long, isPrivate: Boolean?) {
        // Does nothing when no route was passed in. The new name goes through the same
        // default-name rule as traces.
        args.route?.let { route ->
            routeSubject.trigger(
                route.copy(
                    name = recordingNameFromArgs(name),
                    activityId = RouteActivityId(activityId),
                    isPrivate = isPrivate
                )
            )
        }
    }

    /**
     * Gives an empty set when the user data or its activity list is missing; repeated ids appear
     * once.
     */
    fun getActivityIds(): Set<Long> {
        return userResource().data?.activities?.map { listTypes ->
            listTypes.id
        }?.toSet() ?: setOf()
    }

    fun updateTrace(name: String?, activityId: Long) {
        // Does nothing when no trace was passed in.
        args.trace?.let { routeRecording ->
            traceSubject.trigger(
                routeRecording.copy(
                    name = recordingNameFromArgs(name),
                    activity = activityId
                )
            )
        }
    }

    private inner class RouteUpdateFunction :
        Function1<Route, Flowable> {

        override fun invoke(route: Route): Flowable {
            return ObservableUtils.toResultSource(
                if (route.isPrivate != null) {
                    routeApiInterfaceImpl.updateRouteDetails(route)
                } else {
                    traceApiInterfaceImpl.updateRoute(route)
                }
            ).n {
                // The refresh choice uses the route from the arguments, not the edited copy.
                if (args.route?.author == null) {
                    routeListRefresher.refreshWithoutAuthor()
                } else {
                    routeListRefresher.refreshWithAuthor()
                }
            }
        }
    }

    private inner class RouteAuthorFetchFunction :
        Function1<Route, Flowable> {

        override fun invoke(route: Route): Flowable {
            return ObservableUtils.toResultSource(
                if (route.author != null) {
                    // A missing id is sent as 0.
                    routeApiInterfaceImpl.fetchAuthor(route.id ?: 0)
                } else {
                    traceApiInterfaceImpl.fetchAuthor(route.id ?: 0)
                }
            ).n {
                if (args.route?.author == null) {
                    routeListRefresher.refreshWithoutAuthor()
                } else {
                    routeListRefresher.refreshWithAuthor()
                }
            }.i(2000L, TimeUnit.MILLISECONDS)
        }
    }
}
