/*
 * Keeps only WorkInfo entries in a finished state (SUCCEEDED, FAILED or CANCELLED) and drops
 * enqueued, running and blocked work, preserving list order.
 */
package com.welrebex.android.ui.main.more

import androidx.arch.core.util.Function
import androidx.work.WorkInfo

class FinishedWorkFilter : Function<List<WorkInfo>, List<WorkInfo>> {
    override fun apply(list: List<WorkInfo>): List<WorkInfo> {
        return list.filter { w ->
            w.state == WorkInfo.State.SUCCEEDED
                    || w.state == WorkInfo.State.FAILED || w.state == WorkInfo.State.CANCELLED
        }
    }
}
