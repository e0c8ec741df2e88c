/*
 * Exposes the offline-mode prompt's "do not show" preference to the UI. It is a live Flow for
 * observers, with a setter and a one-off read. It also reports whether the user's capabilities
 * label marks a plan other than the free one.
 */
package app.more

import app.notifications.PreferencesHelper
import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import com.welrebex.android.data.model.CapabilitiesLabel
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import io.reactivex.BackpressureStrategy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow
import javax.inject.Inject

@HiltViewModel
class CapabilitiesViewModel @Inject constructor(
    private val capabilitiesRepository: UserCapabilitiesRepository,
    private val sharedPreferencesHelper: PreferencesHelper
) : BaseViewModel() {

    /**
     * The preference's observable becomes a Flowable that keeps only the latest value, then a
     * coroutine Flow, so a slow collector skips stale values and sees only the newest one.
     */
    val capabilitiesState: Flow<Boolean> =
        sharedPreferencesHelper.offlineModeDoNotShow
            .asObservable().toFlowable(BackpressureStrategy.LATEST).asFlow()

    fun acknowledgePrompt() {
        sharedPreferencesHelper.offlineModeDoNotShow.set(true)
    }

    fun isPromptAcknowledged(): Boolean =
        sharedPreferencesHelper.offlineModeDoNotShow.get()

    fun isPaidPlan(): Boolean {
        // Missing data or a missing label gives false, and any label other than FREE counts as
        // paid.
        return capabilitiesRepository.data?.label?.let { it != CapabilitiesLabel.FREE } ?: false
    }
}
