/*
 * Handles work requiring an unmetered network. It also matches TEMPORARILY_UNMETERED, but only on
 * API 30 (R) and later. isTrackerValueMet returns true, which is read as not met, when the network
 * is disconnected or metered.
 */
package app.work.constraints

import android.os.Build
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.NetworkType

class NetworkUnmeteredController(
    tracker: ConstraintTracker<NetworkState>
) : ConstraintController<NetworkState>(tracker) {
    override val limit: Int get() = 7

    override fun matchesWorkSpec(workSpec: WorkSpec): Boolean {
        val networkType = workSpec.constraints.requiredNetworkType
        return networkType == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && networkType == NetworkType.TEMPORARILY_UNMETERED)
    }

    override fun isTrackerValueMet(value: NetworkState) = !value.isConnected || value.isMetered
}
