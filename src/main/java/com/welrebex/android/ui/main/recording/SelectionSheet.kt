package com.welrebex.android.ui.main.recording

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import app.resources.ActionIds
import com.welrebex.android.ui.main.more.ContactSource

/**
 * The start-recording settings' actions to the More screens it opens: the live-tracking settings
 * and the contacts of a [ContactSource].
 */
abstract class SelectionSheet private constructor() {
    private data class Action(override val actionId: Int, val values: Map<String, Any?>) : NavDirections {
        override val arguments get() = bundleOf(*values.toList().toTypedArray())
    }

    companion object {
        fun actionToLiveTracking(allowed: Boolean = false, locked: Boolean = false): NavDirections =
            Action(ActionIds.actionToLiveTracking, mapOf("allowed" to allowed, "locked" to locked))

        fun actionToContacts(source: ContactSource, header: String?): NavDirections =
            Action(ActionIds.actionToContacts, mapOf("source" to source, "header" to header))
    }
}
