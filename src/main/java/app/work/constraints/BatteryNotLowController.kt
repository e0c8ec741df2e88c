/*
 * Handles work that requires battery not low; isTrackerValueMet returns true when the tracker
 * value is false, reported as ConstraintsNotMet with the battery-not-low stop reason.
 */
package app.work.constraints

import androidx.work.WorkInfo
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.trackers.ConstraintTracker

class BatteryNotLowController(
    tracker: ConstraintTracker<Boolean>
) : ConstraintController<Boolean>(tracker) {
    override val limit: Int get() = WorkInfo.STOP_REASON_CONSTRAINT_BATTERY_NOT_LOW

    override fun matchesWorkSpec(workSpec: WorkSpec) = workSpec.constraints.requiresBatteryNotLow()

    override fun isTrackerValueMet(value: Boolean) = !value
}
