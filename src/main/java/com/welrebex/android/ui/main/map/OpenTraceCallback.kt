/*
 * Opens the historic trace screen for the given recording trace by navigating from the map
 * fragment.
 */
package com.welrebex.android.ui.main.map

import com.welrebex.android.data.model.RecordingHistoricTrace
import app.util.navigateFromFragment

internal class OpenTraceCallback(
    private val fragment: MapFragment,
) : Function1<RecordingHistoricTrace, Unit> {
    override operator fun invoke(trace: RecordingHistoricTrace) {
        // Passes null and false as the two extra arguments to navigateFromFragment.
        fragment.navigateFromFragment(MapFragmentDirections.toHistoricTraceAction(trace), null, false)
    }
}
