/*
 * Main-screen view model that either skips startup loading or runs one ordered chain of refreshes,
 * from the Play services check through the session refresh. The chain is wrapped in refreshFlow,
 * whose progress feeds the downloadStatus LiveData, and refreshRoutes fires it again. It also
 * derives a terms-acceptance pair from the optional user stream and exposes the download manager's
 * downloads. Whenever the recording DAO emits a non-empty list, it schedules one unique background
 * save job. Subscriptions are added to the inherited disposables, and a finished download adds a
 * route-list filter.
 */
package com.welrebex.android.ui.main

import androidx.lifecycle.toLiveData
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrebex.android.data.manager.RecordingManager
import com.welrebex.android.data.manager.RxBillingClient
import com.welrebex.android.data.model.Config
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.User
import com.welrebex.android.data.repository.ConfigPoiRepository
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerDownloadsRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.TokenException
import com.welrebex.android.data.repository.TokenRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserSessionRepository
import com.welrebex.android.data.service.SaveRecordingsWorker
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Optional
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx3.rxCompletable
import base.BaseViewModel
import com.welrebex.android.data.local.database.MigrationWelreBexDatabase as FeedbackStore
import app.database.dao.RecordingJsonDao as RecordingDao
import livedata.DelayedTrigger
import livedata.MediatorStatus
import livedata.SearchObserver
import livedata.SearchSource
import app.loadstate.startedFlowable
import app.loadstate.CategoryFilterSet as RouteListRefresher
import app.monetization.TileDownloadManager as DownloadManager
import app.monetization.NetworkMonitor as RxConnectivity

@SuppressLint("StaticFieldLeak")
class MainActivityViewModel(
    private val downloadManager: DownloadManager,
    private val rxConnectivity: RxConnectivity,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val context: Context,
    private val configRepository: ConfigRepository,
    private val configPoiRepository: ConfigPoiRepository,
    private val tileProvidersRepository: TileProvidersRepository,
    private val tokenRepository: TokenRepository,
    private val userRepository: UserRepository,
    private val userCapabilityRepository: UserCapabilityRepository,
    private val googleApiAvailability: GoogleApiAvailability,
    private val tileLayerStatsRepository: TileLayerStatsRepository,
    private val tileLayerDownloadsRepository: TileLayerDownloadsRepository,
    private val recordingManager: RecordingManager,
    private val routeListRefresher: RouteListRefresher,
    userSessionRepository: UserSessionRepository, rxBillingClient: RxBillingClient
    , recordingDao: RecordingDao
    , workManager: WorkManager
    , migrationDatabase: FeedbackStore
) : BaseViewModel() {

    /**
     * Deferred: the check runs only when the startup chain subscribes, and the thrown exception
     * becomes the Single's error, which aborts every later step.
     */
    private val googlePlayCheck = Single.fromCallable { checkGooglePlayServices() }

    /**
     * First value is whether a user is present, second whether that user has a termsAcceptedAt
     * time.
     */
    private val termsLiveData: LiveData<Pair<Boolean, Boolean>>
    private val refreshFlow: DelayedTrigger
    private val downloadStatus: LiveData<Any?>
    private val downloads: LiveData<Any?>

    /**
     * Receives each list emitted by recordingDao.observeAll on the main thread.
     */
    private class SaveRecordingsConsumer(private val workManager: WorkManager) : Consumer<List<*>> {
        fun enqueueIfAny(it: List<*>) {
            // only schedule the work if there's something to do
            if (it.isNotEmpty()) {
                // The unique name is the worker's simple class name with KEEP, so while one save
                // job is pending or running, later enqueues are dropped instead of stacking; the
                // job also waits for a non-roaming network.
                workManager.enqueueUniqueWork(
                    SaveRecordingsWorker::class.java.simpleName,
                    ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequest.Builder(SaveRecordingsWorker::class.java)
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.NOT_ROAMING)
                                .build()
                        )
                        .build()
                )
            }
        }

        override fun accept(it: List<*>) {
            enqueueIfAny(it)
        }
    }

    /**
     * Never returns false: any result other than SUCCESS throws, carrying whether the user can
     * resolve the error.
     */
    private fun checkGooglePlayServices(): Boolean {
        val result = googleApiAvailability.isGooglePlayServicesAvailable(context)
        return when (result) {
            ConnectionResult.SUCCESS -> true
            else -> throw GoogleApiAvailabilityException(
                googleApiAvailability.isUserResolvableError(result)
            )
        }
    }

    /**
     * Passes the config through unchanged when it meets version 1.19.14; otherwise the
     * AppOutOfDateException stops the chain before the POI config is fetched.
     */
    private object MinimumVersionChecker : Function<Config, Single<Config>> {
        override fun apply(it: Config): Single<Config> = when {
            !it.hasMinimumVersionFor("1.19.14") -> Single.error(
                AppOutOfDateException()
            )
            else -> Single.just(it)
        }
    }

    /**
     * Only a TokenException fails the chain; any other token refresh error completes, so loading
     * continues with the user refresh.
     */
    private object TokenErrorHandler : Function<Throwable, Completable> {
        override fun apply(
            it: Throwable
        ): Completable = when (it) {
            is TokenException -> Completable.error(it)
            else -> Completable.complete()
        }
    }

    // user data and capabilities are only required once a token is present
    private fun isDataLoaded(): Boolean = listOf(
        configRepository.data,
        configPoiRepository.data,
        tileProvidersRepository.data
    ).all {
        // For example, if config, POI and providers are set and there is no token, this is true
        // whatever the user fields hold; with a token but null capabilities it is false.
        it != null
    } && (tokenRepository.data == null || listOf(tokenRepository.data, userRepository.data, userCapabilityRepository.data).all {
        it != null
    })

    init {

        // Loading is skipped only when all data is present and recording is active. Steps up to
        // the capabilities refresh fail the whole chain, as does syncPurchases. Errors from stats,
        // tile downloads and session are swallowed.
        val loadData: Completable = when {
            isDataLoaded() && recordingManager.isActive -> Completable.complete()
            else -> googlePlayCheck.ignoreElement()
                .andThen(configRepository.refresh().flatMap(MinimumVersionChecker).ignoreElement())
                .andThen(configPoiRepository.refresh().ignoreElement())
                .andThen(tileProvidersRepository.refresh().ignoreElement())
                .andThen(
                    rxCompletable { tokenRepository.refresh() }
                        .onErrorResumeNext(TokenErrorHandler)
                )
                .andThen(userRepository.refresh().ignoreElement())
                .andThen(userCapabilityRepository.refresh().ignoreElement())
                .andThen(tileLayerStatsRepository.refresh().ignoreElement().onErrorComplete())
                .andThen(tileLayerDownloadsRepository.refresh().ignoreElement().onErrorComplete())
                .andThen(
                    rxBillingClient.syncPurchases()
                )
                .andThen(
                    userSessionRepository.refresh().ignoreElement().onErrorComplete()
                )
        }
        // The delay postpones the chain's completion by one second before startedFlowable turns it
        // into the flowable that the trigger drives.
        refreshFlow = DelayedTrigger(
            loadData
                    .delay(1000, TimeUnit.MILLISECONDS)
                .startedFlowable(), false, 0L, TimeUnit.MILLISECONDS, Schedulers.computation()
        ).apply {
            // Registered with the inherited disposables so it is disposed along with the other
            // subscriptions.
            addTo(disposables)
        }
        // The mediator takes refreshFlow as its source, so load progress from the trigger reaches
        // observers of getDownloadStatus.
        downloadStatus = MediatorStatus<Any?>().apply {
            addSource(
                refreshFlow, SearchObserver(
                    SearchSource(
                        this
                    )
                )
            )
        }

        // LATEST keeps only the newest user value under backpressure. onErrorComplete ends the
        // stream silently on error, after which the terms pair stops updating.
        val optionalFlow: Flowable<Pair<Boolean, Boolean>> = userRepository.optionalDataObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .map(TermsStateMapper)
            .onErrorComplete()

        // Pair equality is structural, so a repeated (true, false) is not re-emitted to observers.
        termsLiveData = optionalFlow.toLiveData().distinctUntilChanged()
        // Unchecked cast of the manager's LiveData to the type the getter exposes.
        downloads = downloadManager.observeDownloads() as LiveData<Any?>


        // Every emission, empty or not, reaches the consumer; only non-empty lists enqueue work.
        recordingDao.observeAll()
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(SaveRecordingsConsumer(workManager))
            .addTo(disposables)

    }

    /**
     * Logs a standard SCREEN_VIEW event with the name in the SCREEN_NAME parameter.
     */
    fun logScreenView(screenName: String) {
        val bundle = Bundle().apply {
            putString(
                FirebaseAnalytics.Param.SCREEN_NAME,
                screenName
            )
        }
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundle
        )
    }

    /**
     * On success the Downloaded filter is added; an error is consumed by the empty handler and
     * changes nothing.
     */
    fun startDownload(download: Download) {
        downloadManager.startDownload(download).subscribe(
            { refreshRoutesAfterDownload() },
            { }
        ).addTo(disposables)
    }

    fun cancelDownload(download: Download) {
        downloadManager.updateDownload(download).subscribe()
    }

    fun getDownloadStatus(): LiveData<Any?> = downloadStatus

    fun getDownloads(): LiveData<Any?> = downloads

    /**
     * Queried on every read rather than cached.
     */
    val isOnline: Boolean
        get() = rxConnectivity.isNetworkAvailable()

    /**
     * Fires refreshFlow again, the same trigger that wraps the startup chain.
     */
    fun refreshRoutes() {
        refreshFlow.trigger()
    }

    private fun refreshRoutesAfterDownload() {
        // Adds the Downloaded category filter so the route list reflects the finished download.
        routeListRefresher.addFilters(com.welrebex.android.ui.base.fragment.RouteFilter.CategoryFilter.Downloaded)
    }

    val isLowStorage: Boolean
        get() {
            val dir =
                context.getExternalFilesDir(
                    null
                )
            // True when under 5 percent is free, for example 4 GB free of 100 GB gives 0.04. A
            // null directory, meaning external storage is unavailable, gives false.
            return dir != null && dir.freeSpace.toDouble() / dir.totalSpace < 0.05
        }

    /**
     * Maps an empty Optional to (false, false), a user without accepted terms to (true, false),
     * and one with accepted terms to (true, true).
     */
    private object TermsStateMapper : Function<Optional<User>, Pair<Boolean, Boolean>> {
        private fun toTermsState(it: Optional<User>): Pair<Boolean, Boolean> {
            return it.isPresent to
                (it.isPresent
                        && it.get()
                        .termsAcceptedAt
                        != null)
        }

        override fun apply(it: Optional<User>): Pair<Boolean, Boolean> = toTermsState(it)


    }

    /**
     * Falls back to (false, false) while the LiveData has no value, for example before anything
     * observes it or before the first user emission.
     */
    val termsState: Pair<Boolean, Boolean>
        get() = termsLiveData.value ?: (false to false)

    val termsStateLiveData: LiveData<Pair<Boolean, Boolean>>
        get() = termsLiveData

    /**
     * Ends recording by delegating to the recording manager's restore.
     */
    fun stopRecording() {
        recordingManager.restore()
    }
}
