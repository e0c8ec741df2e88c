/*
 * Backs a screen of maintenance actions. Four triggers refresh config, points of interest, tile
 * providers and user capabilities from the remote side. One action imports routes from a Uri into
 * the migration table, and two more triggers fire test user requests. Each of these exposes a
 * load-state LiveData that the view observes. The remaining methods reset stored preference flags,
 * ask for an app review, and format review-eligibility details as HTML. Work starts through the
 * public refresh and import methods, which call trigger or triggerWith.
 */
package app.more

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import android.app.Activity
import android.content.ContentResolver
import android.net.Uri
import androidx.core.text.HtmlCompat
import api.DownloadService
import app.database.dao.GpxDao
import app.loadstate.state
import app.loadstate.startedFlowable
import app.monetization.ReviewPrompter
import app.notifications.PreferencesHelper
import io.reactivex.rxjava3.kotlin.addTo
import app.util.toRoutesV1
import app.util.asRxFlowable
import app.util.toLiveData
import base.BaseViewModel
import com.google.gson.Gson
import com.welrebex.android.data.local.database.MigrationGpx
import com.welrebex.android.data.model.PatchUser
import com.welrebex.android.data.repository.ConfigPoiRepository
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import livedata.ActionTrigger
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MoreViewModel @Inject constructor(
    private val configRepository: ConfigRepository,
    private val contentResolver: ContentResolver,
    private val downloadApiInterface: DownloadService,
    private val reviewLauncher: ReviewPrompter,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val gson: Gson,
    configPoiRepository: ConfigPoiRepository,
    tileProvidersRepository: TileProvidersRepository,
    userCapabilitiesRepository: UserCapabilitiesRepository,
    userRepository: UserRepository,
    migrationGpxDao: GpxDao,
) : BaseViewModel() {

    /**
     * ignoreElement drops the refreshed value and keeps only completion or error, so the load
     * state is built from that alone. The source is created once, at construction.
     */
    private val configTrigger =
        TriggerLiveData(
            flowable = configRepository.refreshFromRemote().ignoreElement().startedFlowable(),
            autoTriggerOnActivatedPolicy = TriggerLiveData.AutoTriggerPolicy.NEVER,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation(),
        ).apply { addTo(disposables()) }

    val configState = configTrigger.state()

    /**
     * Uses the same pattern as the config refresh, here for points of interest; refreshPoi fires
     * it.
     */
    private val poiTrigger = TriggerLiveData(
        flowable = configPoiRepository.refreshFromRemote().ignoreElement().startedFlowable(),
        autoTriggerOnActivatedPolicy = TriggerLiveData.AutoTriggerPolicy.NEVER,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation(),
    ).apply { addTo(disposables()) }

    val poiState = poiTrigger.state()

    /**
     * Uses the same completion-only pattern, for tile providers; refreshTileProviders fires it.
     */
    private val tileProvidersTrigger =
        TriggerLiveData(
            flowable = tileProvidersRepository.refreshFromRemote().ignoreElement().startedFlowable(),
            autoTriggerOnActivatedPolicy = TriggerLiveData.AutoTriggerPolicy.NEVER,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
        ).apply { addTo(disposables()) }

    val tileProvidersState = tileProvidersTrigger.state()

    /**
     * Uses the same completion-only pattern, for user capabilities; refreshUserCapabilities fires
     * it.
     */
    private val userCapabilitiesTrigger = TriggerLiveData(
        flowable = userCapabilitiesRepository.refreshFromRemote().ignoreElement().startedFlowable(),
        autoTriggerOnActivatedPolicy = TriggerLiveData.AutoTriggerPolicy.NEVER,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation(),
    ).apply { addTo(disposables()) }

    val userCapabilitiesState = userCapabilitiesTrigger.state()

    /**
     * triggerWith(uri) hands the Uri to this function, which builds a new pipeline on every call.
     * The Uri becomes a list of routes through the download service and content resolver, and the
     * whole list is written in a single insertAll call. For example, two routes give two
     * MigrationGpx rows. Each row has a null first field, the route's JSON and
     * System.currentTimeMillis() as a Double. The time is read per route, so the two rows' values
     * can differ. observeOn moves completion to the main thread before the load state is derived.
     */
    private val routeImportTrigger = ActionTrigger<Uri>(
        function = { uri ->
            uri.toRoutesV1(downloadApiInterface, contentResolver)
                .flatMapCompletable { routes ->
                    // Each imported route is stored as JSON in the migration table
                    migrationGpxDao.insertAll(
                        routes.map { route ->
                            MigrationGpx(null, gson.toJson(route), System.currentTimeMillis().toDouble())
                        }
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .startedFlowable()
        }
    )

    val routeImportState = routeImportTrigger.state()

    /**
     * testParsingError() is called once, at construction; refreshTestParsingError fires the
     * resulting source.
     */
    private val testParsingErrorTrigger = TriggerLiveData(
        flowable = userRepository.testParsingError().startedFlowable(),
        autoTriggerOnActivatedPolicy = TriggerLiveData.AutoTriggerPolicy.NEVER,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation(),
    )

    val testParsingErrorState = testParsingErrorTrigger.state()

    /**
     * The PatchUser payload is fixed at construction with firstSeen set to "0", so every
     * refreshPatchUser uses that same payload.
     */
    private val patchUserTrigger = TriggerLiveData(
        flowable = userRepository.patchUser(PatchUser(firstSeen = "0")).startedFlowable(),
        autoTriggerOnActivatedPolicy = TriggerLiveData.AutoTriggerPolicy.NEVER,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation(),
    )

    val patchUserState = patchUserTrigger.state()

    /**
     * Bridges the forceAllFeatures preference to LiveData through an Rx Flowable so the screen can
     * observe it; preferenceStateTwo does the same for forceNoFeature.
     */
    val preferenceStateOne = sharedPreferencesHelper.forceAllFeatures
        .asRxFlowable()
        .toLiveData()

    val preferenceStateTwo = sharedPreferencesHelper.forceNoFeature
        .asRxFlowable()
        .toLiveData()

    fun requestReview(activity: Activity) {
        reviewLauncher.requestReview(activity, true)
    }

    fun refreshUserCapabilities() {
        userCapabilitiesTrigger.trigger()
    }

    fun refreshConfig() {
        configTrigger.trigger()
    }

    fun refreshPoi() {
        poiTrigger.trigger()
    }

    fun refreshTileProviders() {
        tileProvidersTrigger.trigger()
    }

    /**
     * Sets the seven onboarding-seen flags to false, empties inaccessibleRouteAlerted, and clears
     * the offline-mode and battery-optimization do-not-show flags.
     */
    fun resetPreferences() {
        sharedPreferencesHelper.initialOnBoardingSeen.set(false)
        sharedPreferencesHelper.mapOnBoardingSeen.set(false)
        sharedPreferencesHelper.searchOnBoardingSeen.set(false)
        sharedPreferencesHelper.createRouteOnBoardingSeen.set(false)
        sharedPreferencesHelper.downloadOnBoardingSeen.set(false)
        sharedPreferencesHelper.routeOnBoardingSeen.set(false)
        sharedPreferencesHelper.traceOnBoardingSeen.set(false)
        sharedPreferencesHelper.inaccessibleRouteAlerted.set(emptySet())
        sharedPreferencesHelper.offlineModeDoNotShow.set(false)
        sharedPreferencesHelper.batteryOptimizationDoNotShowAgain.set(false)
    }

    fun refreshTestParsingError() {
        testParsingErrorTrigger.trigger()
    }

    fun refreshPatchUser() {
        patchUserTrigger.trigger()
    }

    /**
     * Passes the Uri to the route import function held by routeImportTrigger.
     */
    fun importRoute(uri: Uri) {
        routeImportTrigger.triggerWith(uri)
    }

    /**
     * Builds five lines joined by <br/> and parses them in compact HTML mode. Lines two to five
     * sit inside the <small><i> that opens in appRatingEnable and closes at the end of frequency.
     * When config data is null, enable falls back to false and historicNb falls back to 0, but the
     * two day counts print as "null". For example, 3 recordings against a historicNb of 5 give
     * "recording count 3/5".
     */
    fun getReviewDebugInfo(): CharSequence {
        val shouldRequestReview = "app review could be shown to user : ${reviewLauncher.shouldRequestReview()}"
        val appRatingEnable =
            "<small><i>app review is enabled : ${configRepository.data?.appRating?.enable ?: false}"
        val historic =
            "recording count ${sharedPreferencesHelper.appRatingHistoricCount.get()}/${configRepository.data?.appRating?.historicNb ?: 0}"
        val historicPeriod =
            "first recording is more than ${configRepository.data?.appRating?.historicRecordedPeriodInDay} days : ${reviewLauncher.isHistoricRatingDue()}"
        val frequency =
            "last review is more than ${configRepository.data?.appRating?.ratingFrequencyInDay} days : ${reviewLauncher.isRatingFrequencyElapsed()}</i></small>"
        return HtmlCompat.fromHtml(
            String.format("%s<br/>%s<br/>%s<br/>%s<br/>%s", shouldRequestReview, appRatingEnable, historic, historicPeriod, frequency),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )
    }
}
