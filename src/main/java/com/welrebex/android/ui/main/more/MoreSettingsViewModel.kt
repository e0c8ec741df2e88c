/*
 * Exposes debug actions for a settings screen: three remote refreshes (config, POI, tile
 * providers), two user-repository test calls, two preference values as LiveData, and a
 * review-prompt diagnostic. Each refresh or test action pairs a private trigger with a public
 * status stream derived from it. The screen calls a method to start the work and observes the
 * matching status field for its progress. Trigger subscriptions are added to the
 * compositeDisposable from BaseViewModel so they are released with the ViewModel.
 */
package com.welrebex.android.ui.main.more

import android.app.Activity
import androidx.core.text.HtmlCompat
import androidx.lifecycle.toLiveData
import base.BaseViewModel
import com.welrebex.android.data.model.PatchUser
import com.welrebex.android.data.repository.ConfigPoiRepository
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserRepository
import app.loadstate.startedFlowable
import io.reactivex.BackpressureStrategy
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import app.notifications.PreferencesHelper
import app.monetization.ReviewPrompter as ReviewLauncher
import livedata.ActionTrigger
import livedata.DelayedTrigger
import app.loadstate.state as asStatus
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MoreSettingsViewModel @Inject constructor(
        private val configRepository: ConfigRepository,
        private val configPoiRepository: ConfigPoiRepository,
        private val tileProvidersRepository: TileProvidersRepository,
        private val reviewLauncher: ReviewLauncher,
        private val sharedPreferencesHelper: PreferencesHelper,
        userRepository: UserRepository
) : BaseViewModel() {

    private val configRefresher =
            ActionTrigger<Unit> {
                // The fetched value is discarded and any error is turned into completion, so the
                // status stream sees a failed refresh end the same way as a successful one.
                configRepository.refreshFromRemote().ignoreElement().onErrorComplete().startedFlowable()
            }.apply { addTo(compositeDisposable) }
    val configRefreshStatus = configRefresher.asStatus()

    private val poiRefresher =
            ActionTrigger<Unit> {
                configPoiRepository.refreshFromRemote().ignoreElement().onErrorComplete().startedFlowable()
            }.apply { addTo(compositeDisposable) }
    val poiRefreshStatus = poiRefresher.asStatus()

    private val tileRefresher =
            ActionTrigger<Unit> {
                tileProvidersRepository.refreshFromRemote().ignoreElement().onErrorComplete().startedFlowable()
            }.apply {
                addTo(compositeDisposable)
            }
    val tileRefreshStatus = tileRefresher.asStatus()

    /**
     * The source flowable is built once, when the ViewModel is constructed, and every retry reuses
     * it rather than creating a new call.
     */
    private val testParsingRefresher = DelayedTrigger(
            userRepository.testParsingError().startedFlowable(),
            false,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
    )
    val testParsingStatus = testParsingRefresher.asStatus()

    private val patchUserRefresher = DelayedTrigger(
            userRepository.patchUser(PatchUser(username = "0"))
                    .startedFlowable(),
            false,
            0L,
            TimeUnit.MILLISECONDS,
            Schedulers.computation()
    )
    val patchUserStatus = patchUserRefresher.asStatus()

    /**
     * Mirrors the forceAllFeatures preference and keeps only the latest value if the observer
     * falls behind; the next field does the same for forceNoFeature.
     */
    val recordingCount = sharedPreferencesHelper.forceAllFeatures.asObservable().toFlowable(BackpressureStrategy.LATEST).toLiveData()
    val recordingPeriod = sharedPreferencesHelper.forceNoFeature.asObservable().toFlowable(BackpressureStrategy.LATEST).toLiveData()

    fun buildReviewDebugInfo(): CharSequence {
        // Five segments are joined by <br/>. The small-italic tags open in the second segment and
        // close in the fifth, so every line but the first renders smaller. Missing config shows
        // the enable flag as false and the target count as 0 (for example "recording count 3/0"),
        // while the two day values print as "null".
        val text =
                String.format(
                        "%s<br/>%s<br/>%s<br/>%s<br/>%s",
                        "app review could be shown to user : ${reviewLauncher.shouldRequestReview()}",
                        "<small><i>app review is enabled : ${configRepository.data?.appRating?.enable == true}",
                        "recording count ${sharedPreferencesHelper.appRatingHistoricCount.get()}/${configRepository.data?.appRating?.historicNb
                                ?: 0}",
                        "first recording is more than ${configRepository.data?.appRating?.historicRecordedPeriodInDay} days : ${reviewLauncher.isHistoricRatingDue()}",
                        "last review is more than ${configRepository.data?.appRating?.ratingFrequencyInDay} days : ${reviewLauncher.isRatingFrequencyElapsed()}</i></small>"
                )

        // Compact mode parses the markup into a styled CharSequence for display.
        return HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    fun launchReview(activity: Activity) {
        reviewLauncher.requestReview(activity, true)
    }

    /**
     * Each refresh method only fires its trigger; progress is read from the matching status field,
     * not from the return value.
     */
    fun refreshConfig() = configRefresher.triggerWith(Unit)

    fun refreshPoi() = poiRefresher.triggerWith(Unit)

    fun refreshTiles() = tileRefresher.triggerWith(Unit)

    fun retryTestParsing() = testParsingRefresher.trigger()

    fun retryPatchUser() = patchUserRefresher.trigger()
}
