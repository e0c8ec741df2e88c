/*
 * Backs the main screen: a sync runs the start-up checks and the repository refreshes in a fixed
 * order and publishes its progress as syncState, but it starts only when refreshSync is called.
 * OAuth redirects are matched to a configured application and posted through a second trigger,
 * whose state is published as applicationsData. At construction it subscribes to stored recordings
 * and to the first tile-provider load, and queues background work from each. Both triggers and
 * both init subscriptions are added to the shared disposables, and the remaining methods are thin
 * queries and commands over the injected helpers.
 */
package app.main

import android.content.Context
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import base.BaseViewModel
import app.database.dao.RecordingJsonDao
import app.livedata.group
import app.loadstate.asAsyncState
import app.monetization.BillingManager
import app.monetization.NetworkMonitor
import app.monetization.TileDownloadManager
import app.notifications.PreferencesHelper
import io.reactivex.rxjava3.kotlin.addTo
import app.util.toLiveData
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrebex.android.WelreBexApplication
import com.welrebex.android.data.manager.RecordingManager
import com.welrebex.android.data.local.database.MigrationDatabaseWorker
import com.welrebex.android.data.local.database.MigrationWelreBexDatabase
import com.welrebex.android.data.model.Application
import com.welrebex.android.data.model.Config
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.User
import com.welrebex.android.data.repository.ConfigPoiRepository
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerDownloadsRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.TokenException
import com.welrebex.android.data.repository.TokenRepository
import com.welrebex.android.data.repository.UserApplicationsRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserSessionRepository
import com.welrebex.android.data.service.SaveRecordingsWorker
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import com.welrebex.android.ui.main.AppOutOfDateException
import com.welrebex.android.ui.main.GoogleApiAvailabilityException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.rxCompletable
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The constructor parameters without val are not fields. Only the property initialisers, the init
 * block and the lambdas built there can reach them.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val downloadManager: TileDownloadManager,
    private val rxConnectivity: NetworkMonitor,
    private val firebaseAnalytics: FirebaseAnalytics,
    @ApplicationContext private val context: Context,
    private val configRepository: ConfigRepository,
    private val configPoiRepository: ConfigPoiRepository,
    private val tileProvidersRepository: TileProvidersRepository,
    private val tokenRepository: TokenRepository,
    private val userRepository: UserRepository,
    private val userCapabilitiesRepository: UserCapabilitiesRepository,
    private val tileLayerStatsRepository: TileLayerStatsRepository,
    private val tileLayerDownloadsRepository: TileLayerDownloadsRepository,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val recordingManager: RecordingManager,
    val googleApiAvailability: GoogleApiAvailability,
    userApplicationsRepository: UserApplicationsRepository,
    userSessionRepository: UserSessionRepository,
    rxBillingClient: BillingManager,
    recordingDao: RecordingJsonDao,
    workManager: WorkManager,
    migrationDatabase: MigrationWelreBexDatabase
) : BaseViewModel() {

    /**
     * Wrapping the check in a Single turns the exception from checkPlayServices into an error
     * signal. That error ends refreshAll before any repository is refreshed.
     */
    private val playServicesCheck =
        Single.fromCallable { checkPlayServices() }

    /**
     * Completable.defer runs refreshAll again on every trigger, so isDataReady is read at that
     * moment and not once at construction. The one-second delay applies after the chain completes.
     * With the NEVER policy, only refreshSync starts a sync.
     */
    private val syncTrigger = TriggerLiveData(
        Completable.defer { refreshAll(rxBillingClient, userSessionRepository) }
            .delay(1000L, TimeUnit.MILLISECONDS)
            .asAsyncState()
            .cast(Any::class.java),
        TriggerLiveData.AutoTriggerPolicy.NEVER,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation()
    ).apply { addTo(disposables) }

    val syncState = syncTrigger.group()

    /**
     * The payload must be a Pair of an Application and a String. Any other shape fails the casts
     * with a ClassCastException, and handleOAuthRedirect is the place that builds it.
     */
    private val applicationsTrigger =
        TriggerDataLiveData { data ->
            val input = data as Pair<*, *>
            val application = input.first as Application
            val redirectUri = input.second as String
            userApplicationsRepository.postApplication(application.id, redirectUri).asAsyncState()
                .cast(Any::class.java)
        }.apply { addTo(disposables) }

    val applicationsData = applicationsTrigger.group()

    /**
     * A null token counts as signed out, so the user and capability data are not needed in that
     * case. When a token exists, config, POI, providers, user and capabilities must all be loaded.
     */
    private fun isDataReady() =
        configRepository.data != null
                && configPoiRepository.data != null
                && tileProvidersRepository.data != null
                && (tokenRepository.data == null
                        || tokenRepository.data != null
                        && userRepository.data != null
                        && userCapabilitiesRepository.data != null)

    /**
     * The chain is skipped only when the data is ready and a recording is active at the same time.
     * Otherwise each step runs in sequence. A failure in play services, config, the version check,
     * POI, providers, user or capabilities fails the whole sync. Token errors other than
     * TokenException are dropped. Failures in stats, downloads, purchases and session are
     * swallowed, so the later steps still run.
     */
    private fun refreshAll(
        rxBillingClient: BillingManager,
        userSessionRepository: UserSessionRepository
    ): Completable {
        return if (isDataReady() && recordingManager.isActive) {
            Completable.complete()
        } else {
            playServicesCheck.ignoreElement()
                .andThen(
                    configRepository.refresh()
                        .flatMap { checkMinVersion(it) }
                        .ignoreElement()
                )
                .andThen(configPoiRepository.refresh().ignoreElement())
                .andThen(tileProvidersRepository.refresh().ignoreElement())
                .andThen(
                    rxCompletable { tokenRepository.refresh() }
                        .onErrorResumeNext { mapError(it) }
                        .andThen(
                            Completable.defer { refreshUserIfNeeded() }
                        )
                        .andThen(
                            Completable.defer { refreshCapabilitiesIfNeeded() }
                        )
                        .andThen(
                            tileLayerStatsRepository.refresh()
                                .ignoreElement()
                                .onErrorComplete()
                        )
                        .andThen(
                            tileLayerDownloadsRepository.refresh()
                                .ignoreElement()
                                .onErrorComplete()
                        )
                        .andThen(
                            rxBillingClient.queryPurchasesSilently()
                                .onErrorComplete()
                        )
                        .andThen(
                            userSessionRepository.refresh()
                                .ignoreElement()
                                .onErrorComplete()
                        )
                )
        }
    }

    /**
     * This uses the same onboarding flag as isAutoSyncEnabled. Before onboarding has been seen,
     * the user is always fetched from the remote source.
     */
    private fun refreshUserIfNeeded(): Completable {
        return if (sharedPreferencesHelper.initialOnBoardingSeen.get()) {
            userRepository
                .refresh()
                .ignoreElement()
        } else {
            userRepository.refreshFromRemote()
                .ignoreElement()
        }
    }

    /**
     * When the application-wide flag is clear, the flag is set and capabilities are fetched from
     * the remote source. Later calls in the same process then use refresh.
     */
    private fun refreshCapabilitiesIfNeeded(): Completable {
        return if (WelreBexApplication.isDebugMode) {
            userCapabilitiesRepository
                .refresh()
                .ignoreElement()
        } else {
            WelreBexApplication.isDebugMode = true
            userCapabilitiesRepository.refreshFromRemote()
                .toObservable()
                .ignoreElements()
        }
    }

    /**
     * Used as the fallback for the token refresh. Only a TokenException stops the sync; any other
     * error turns into completion, and the sync goes on with the user steps.
     */
    private fun mapError(throwable: Throwable): Completable {
        return if (throwable is TokenException) {
            Completable.error(throwable)
        } else {
            Completable.complete()
        }
    }

    /**
     * Any result other than SUCCESS throws. The exception carries whether the user can resolve the
     * error code.
     */
    private fun checkPlayServices(): Boolean {
        when (val code = googleApiAvailability.isGooglePlayServicesAvailable(context)) {
            ConnectionResult.SUCCESS -> return true
            else -> throw GoogleApiAvailabilityException(
                googleApiAvailability.isUserResolvableError(code)
            )
        }
    }

    /**
     * The config is passed on unchanged when it supports version "2.0.5". Otherwise
     * AppOutOfDateException fails the sync right after the config refresh.
     */
    private fun checkMinVersion(config: Config): Single<Config> {
        return if (!config.hasMinimumVersionFor("2.0.5")) {
            Single.error(AppOutOfDateException())
        } else {
            Single.just(config)
        }
    }

    fun isAutoSyncEnabled(): Boolean {
        return sharedPreferencesHelper.initialOnBoardingSeen.get()
    }

    fun canManageAccount(): Boolean = userCapabilitiesRepository.hasFeature(Feature.AccountManage)

    /**
     * Returns an empty list until the config has loaded. In that case handleOAuthRedirect finds no
     * match.
     */
    val applications get() = configRepository.data?.applications ?: emptyList()
    /**
     * This is null when userData holds no value yet or holds an empty Optional.
     */
    val user: User?
        get() = userData.value?.let { if (it.isPresent) it.get() else null }
    val userData = userRepository.optionalDataObservable.toLiveData()
    val downloadsData = downloadManager.observeDownloads()

    init {
        // Queue a save of the pending recordings whenever the DAO reports any
        recordingDao.observeAll()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.isNotEmpty()) {
                    // ExistingWorkPolicy.KEEP, together with the fixed unique name, means that
                    // repeated DAO emissions while a save is still pending add no second job. The
                    // job waits for a network that is not roaming.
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
            .addTo(disposables)
        // Move the older app's database once, after the start sync has loaded the tile providers its downloads name
        if (!sharedPreferencesHelper.migratedDatabase.get()) {
            // firstElement takes only the first emission, so at most one migration request is
            // queued per view model. KEEP also ignores a request while one is pending.
            tileProvidersRepository.dataObservable.firstElement()
                .subscribe {
                    workManager.enqueueUniqueWork(
                        MigrationDatabaseWorker::class.java.simpleName,
                        ExistingWorkPolicy.KEEP,
                        OneTimeWorkRequest.Builder(MigrationDatabaseWorker::class.java).build()
                    )
                }
                .addTo(disposables)
        }
    }

    fun handleOAuthRedirect(uri: Uri) {
        val uriString = uri.toString()
        if (!uriString.contains("error")) {
            applications.find { uriString.startsWith(it.oauthRedirectUrl) }?.let {
                applicationsTrigger.triggerWith(it to uriString)
            }
        }
    }

    fun isConnected(): Boolean {
        return rxConnectivity.isNetworkAvailable()
    }

    /**
     * Storage counts as low when less than 5% of the app's external files volume is free. For
     * example, 1 GB free of 32 GB gives about 0.031, which is true. If no external directory is
     * available, the result is false.
     */
    fun isStorageLow(): Boolean {
        val file = context.getExternalFilesDir(null)
        return file != null && file.freeSpace.toDouble() / file.totalSpace < 0.05
    }

    fun isRecording(): Boolean {
        return recordingManager.isActive
    }

    fun trackScreen(screenName: String) {
        firebaseAnalytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to screenName
            )
        )
    }

    fun refreshSync() {
        syncTrigger.trigger()
    }

    /**
     * Errors from the download manager are dropped here, so the caller gets no failure signal.
     */
    fun startDownload(download: Download) {
        downloadManager.startDownload(download)
            .onErrorComplete()
            .subscribe {}
    }

    fun stopRecording() {
        recordingManager.restore()
    }

    /**
     * As with startDownload, a failed update is dropped silently.
     */
    fun cancelDownload(download: Download) {
        downloadManager.updateDownload(download)
            .onErrorComplete()
            .subscribe()
    }

    /**
     * The result is false when no user is loaded, and true only for a loaded user with deletedAt
     * set.
     */
    fun isAccountDeleted(): Boolean {
        return user?.deletedAt != null
    }
}
