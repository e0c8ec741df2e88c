/*
 * Handles work that requires charging; isTrackerValueMet returns true while the tracker value is
 * false, which ConstraintController turns into ConstraintsNotMet.
 */
package app.work.constraints

import androidx.work.WorkInfo
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.trackers.BatteryChargingTracker

class BatteryChargingController(
    tracker: BatteryChargingTracker
) : ConstraintController<Boolean>(tracker) {
    override val limit: Int get() = WorkInfo.STOP_REASON_CONSTRAINT_CHARGING

    override fun matchesWorkSpec(workSpec: WorkSpec) = workSpec.constraints.requiresCharging()

    override fun isTrackerValueMet(value: Boolean) = !value
}
