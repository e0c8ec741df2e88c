/*
 * Handles work requiring a CONNECTED network; isTrackerValueMet returns true, which is read as not
 * met, when the network is down. Example: isConnected true with isValidated false gives true on
 * API 26 and later, but false below it.
 */
package app.work.constraints

import android.os.Build
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.NetworkType

class NetworkConnectedController(
    tracker: ConstraintTracker<NetworkState>
) : ConstraintController<NetworkState>(tracker) {
    override val limit: Int get() = 7

    override fun matchesWorkSpec(workSpec: WorkSpec) = workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED

    // From API 26 on, the network must also be validated
    override fun isTrackerValueMet(value: NetworkState) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        !value.isConnected || !value.isValidated
    } else {
        !value.isConnected
    }
}
