package app.more

import base.BaseViewModel
import com.welrebex.android.data.model.CapabilitiesLabel
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import io.reactivex.BackpressureStrategy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow

class CapabilitiesViewModel(
    private val capabilitiesRepository: UserCapabilitiesRepository,
    private val sharedPreferencesHelper: PreferencesHelper
) : BaseViewModel() {

    /**
     * Emits the do-not-show flag on every change; LATEST keeps only the newest value when the
     * collector falls behind.
     */
    val capabilitiesState: Flow<Boolean> =
        sharedPreferencesHelper.getOfflineModeDoNotShow()
            .asObservable().toFlowable(BackpressureStrategy.LATEST).asFlow()

    fun acknowledgePrompt() {
        sharedPreferencesHelper.getOfflineModeDoNotShow().set(true)
    }

    fun isPromptAcknowledged(): Boolean =
        sharedPreferencesHelper.getOfflineModeDoNotShow().get()

    fun isPaidPlan(): Boolean {
        // No data or no label counts as not paid; any label other than FREE counts as paid.
        return capabilitiesRepository.getData()?.label?.let { it != CapabilitiesLabel.FREE } ?: false
    }
}
