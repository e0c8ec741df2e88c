/*
 * Provides the directions that leave the save confirmation screen: home through an AppDirections
 * builder, recording feedback with routeId and recordingWasSaved in a Bundle, and one action that
 * carries no arguments.
 */
package com.welrebex.android.ui.main.map

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.resources.AppDirections
import app.resources.ViewIds

abstract class SaveRecordingSuccessFragmentDirections {
	companion object {
		fun toHomeAction(): NavDirections = AppDirections.toSaveRecordingSuccessHome()

		fun toRecordingFeedbackAction(routeId: Long, recordingWasSaved: Boolean): NavDirections = ActionSaveRecordingSuccessFragmentToRecordingFeedbackFragment(
			routeId = routeId,
			recordingWasSaved = recordingWasSaved
		)

		/** After the feedback on a saved recording: the history, where the new trace is listed. */
		fun navigationAction(): NavDirections = ActionOnlyNavDirections(ViewIds.navigationAction)
	}

	/**
	 * Writes the same two keys as the map screen's feedback action, under this screen's own action
	 * id, so the feedback destination reads both the same way.
	 */
	private data class ActionSaveRecordingSuccessFragmentToRecordingFeedbackFragment(val routeId: Long, val recordingWasSaved: Boolean): NavDirections {
		override val actionId: Int = ViewIds.action_saveRecordingSuccessFragment_to_recordingFeedbackFragment
		override val arguments: Bundle
			get() = Bundle().apply {
				putLong("routeId", this@ActionSaveRecordingSuccessFragmentToRecordingFeedbackFragment.routeId)
				putBoolean("recordingWasSaved", this@ActionSaveRecordingSuccessFragmentToRecordingFeedbackFragment.recordingWasSaved)
			}
	}
}
