/*
 * Handles work requiring storage not low; isTrackerValueMet returns true when the tracker value is
 * false, which is reported as ConstraintsNotMet carrying limit.
 */
package app.work.constraints

import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.trackers.ConstraintTracker

class StorageNotLowController(
    tracker: ConstraintTracker<Boolean>
) : ConstraintController<Boolean>(tracker) {
    override val limit: Int get() = 9

    override fun matchesWorkSpec(workSpec: WorkSpec) = workSpec.constraints.requiresStorageNotLow()

    override fun isTrackerValueMet(value: Boolean) = !value
}
