/*
 * Decides when to show the in-app review prompt, using counters kept in preferences and limits
 * read from remote config. recordLaunch builds up a count and the time of the first counted
 * launch. shouldRequestReview needs rating enabled, the count at the configured minimum, the
 * configured period past since that first launch, and enough days since the last prompt. A
 * successful review request clears the counters and stamps the prompt time, so counting starts
 * over.
 */
package app.monetization

import android.app.Activity
import app.notifications.PreferencesHelper
import com.google.android.play.core.review.ReviewManager
import com.welrebex.android.data.repository.ConfigRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ReviewPrompter @Inject constructor(
    private val configRepository: ConfigRepository,
    private val reviewManager: ReviewManager,
    private val sharedPreferencesHelper: PreferencesHelper,
) {
    private fun clearStoredCounters() {
        sharedPreferencesHelper.appRatingHistoricCount.delete()
        sharedPreferencesHelper.appRatingFirstHistoricTime.delete()
    }

    fun isHistoricRatingDue(): Boolean {
        val count = sharedPreferencesHelper.appRatingHistoricCount.get()
        if (count > 0) {
            val now = System.currentTimeMillis()
            val first = sharedPreferencesHelper.appRatingFirstHistoricTime.get()
            val diffMillis = now - first
            // A missing config value falls back to Int.MAX_VALUE days. Multiplying by the Long
            // constants keeps the result in Long, about 1.9e17 ms, so nothing overflows and the
            // check stays false.
            val periodMs = (configRepository.data?.appRating?.historicRecordedPeriodInDay ?: Int.MAX_VALUE) * 86_400L * 1_000L
            return diffMillis >= periodMs
        }
        return false
    }

    fun isRatingFrequencyElapsed(): Boolean {
        val now = System.currentTimeMillis()
        val last = sharedPreferencesHelper.appRatingLastTime.get()
        val diffMillis = now - last
        val periodMs = (configRepository.data?.appRating?.ratingFrequencyInDay ?: Int.MAX_VALUE) * 86_400L * 1_000L
        return diffMillis >= periodMs
    }

    fun hasReachedHistoricCount(): Boolean {
        val currentCount = sharedPreferencesHelper.appRatingHistoricCount.get()
        val min = configRepository.data?.appRating?.historicNb ?: Int.MAX_VALUE
        return currentCount >= min
    }

    fun recordLaunch() {
        val launchCount = sharedPreferencesHelper.appRatingHistoricCount.get()
        // The first time is stamped only on the first count after a reset, so the period is
        // measured from that launch.
        if (launchCount == 0) {
            sharedPreferencesHelper.appRatingFirstHistoricTime.set(System.currentTimeMillis())
        }
        sharedPreferencesHelper.appRatingHistoricCount.set(launchCount + 1)
    }

    fun isRatingEnabled(): Boolean = configRepository.data?.appRating?.enable == true

    fun requestReview(activity: Activity, force: Boolean = false) {
        if (shouldRequestReview() || force) {
            reviewManager.requestReviewFlow().addOnSuccessListener { reviewInfo ->
                clearStoredCounters()
                sharedPreferencesHelper.appRatingLastTime.set(System.currentTimeMillis())
                reviewManager.launchReviewFlow(activity, reviewInfo)
            }
        }
    }

    fun shouldRequestReview(): Boolean =
        isRatingEnabled() && hasReachedHistoricCount() && isHistoricRatingDue() && isRatingFrequencyElapsed()
}
