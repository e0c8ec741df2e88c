/*
 * Base for constraint controllers: a subclass says which work specs it applies to, when a tracker
 * value blocks them, and which limit to report. isConstrained checks a spec against the tracker's
 * current state once, while observeState turns tracker callbacks into ConstraintsState values.
 */
package app.work.constraints

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.trackers.ConstraintTracker

abstract class ConstraintController<T>(private val tracker: ConstraintTracker<T>) {
    fun isConstrained(workSpec: WorkSpec) = matchesWorkSpec(workSpec) && isTrackerValueMet(tracker.readSystemState())

    abstract val limit: Int

    abstract fun matchesWorkSpec(workSpec: WorkSpec): Boolean

    abstract fun isTrackerValueMet(value: T): Boolean

    // Emits a state on every tracker change; the listener is removed once collection stops
    fun observeState(): Flow<ConstraintsState> = channelFlow {
        val listener = object : ConstraintListener<T> {
            override fun onConstraintChanged(value: T) {
                // The callback cannot suspend, so trySend is used and a value the channel cannot
                // take is dropped; true from isTrackerValueMet maps to ConstraintsNotMet carrying
                // limit.
                channel.trySend(if (isTrackerValueMet(value)) ConstraintsState.ConstraintsNotMet(limit) else ConstraintsState.ConstraintsMet)
            }
        }
        tracker.addListener(listener)
        awaitClose {
            tracker.removeListener(listener)
        }
    }
}
