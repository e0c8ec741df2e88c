/*
 * Builds the NavDirections that the map screen gives to navigation to open its dialogs and
 * follow-up screens. Most factories forward their arguments to AppDirections builders, some under
 * other parameter names. The home and auto-start actions carry only an action id. The two
 * recording actions use private data classes whose Bundle keys must match the argument names the
 * destination reads. Nothing is kept between calls: each factory returns a new object, so callers
 * may build directions in any order.
 */
package com.welrebex.android.ui.main.map

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.mapbox.geojson.Point
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.RecordingHistoricTrace
import com.welrebex.android.ui.common.dialog.FeatureDiscoveryStep
import com.welrebex.android.ui.common.dialog.InformationDialogType
import com.welrebex.android.ui.common.dialog.ListPickerDialog
import app.resources.AppDirections
import app.resources.ViewIds

abstract class MapFragmentDirections {
	companion object {
		/**
		 * The radius is forwarded as zoom and downloads as overlayDownloads; with every default
		 * the dialog gets no download, no point and a zoom of 0f.
		 */
		fun toDownloadDialogAction(download: Download? = null, downloads: Array<Download>? = null, point: Point? = null, radius: Float = 0f): NavDirections = AppDirections.downloadAreaDialog(
			download = download,
			overlayDownloads = downloads,
			point = point,
			zoom = radius
		)

		/**
		 * The radius again becomes zoom, and routeId defaults to 0.
		 */
		fun toRouteDialogAction(routeId: Long = 0, point: Point? = null, radius: Float = 0f): NavDirections = AppDirections.downloadSummaryDialog(
			routeId = routeId,
			point = point,
			zoom = radius
		)

		/**
		 * fragmentResultKey is forwarded as currentStep, not as a request code.
		 */
		fun toFeatureDiscoveryAction(sharedPreferenceId: String, steps: Array<FeatureDiscoveryStep>, fragmentResultKey: Int = 0): NavDirections = AppDirections.featureDiscoveryDialog(
			sharedPreferenceId = sharedPreferenceId,
			steps = steps,
			currentStep = fragmentResultKey
		)

		/**
		 * positive, negative, neutral and extra map in that order onto the primary, on-surface,
		 * text and explorer buttons, each as a resource id and an optional string;
		 * fragmentResultKey becomes requestCode.
		 */
		fun toInformationDialogAction(type: InformationDialogType = InformationDialogType.INFORMATION, titleId: Int = 0, messageId: Int = 0, title: String? = null, positiveId: Int = 0, positive: String? = null, negativeId: Int = 0, isCancelable: Boolean = true, neutralId: Int = 0, neutral: String? = null, extraId: Int = 0, extra: String? = null, extra2Id: Int = 0, extra2: String? = null, extra3Id: Int = 0, extra3: String? = null, shouldDismissOnTap: Boolean = true, fragmentResultKey: Int = 0): NavDirections = AppDirections.informationDialog(
			type = type,
			titleRes = titleId,
			messageRes = messageId,
			title = title,
			primaryButtonRes = positiveId,
			primaryButton = positive,
			onSurfaceButtonRes = negativeId,
			cancelable = isCancelable,
			textButtonRes = neutralId,
			textButton = neutral,
			explorerButtonRes = extraId,
			explorerButton = extra,
			requestCode = fragmentResultKey
		)

		/**
		 * Names shift on the way: message becomes information, footer becomes saveButton, ids
		 * becomes defaultCheckedItems and excludedId becomes defaultCheckedItem; the -1 defaults
		 * and the 0 to 9_999 selection bounds pass through unchanged.
		 */
		fun toListPickerAction(title: String? = null, titleId: Int = 0, subtitle: String? = null, subtitleId: Int = 0, message: String? = null, messageId: Int = 0, footer: String? = null, footerId: Int = 0, items: Array<ListPickerItem>? = null, ids: LongArray? = null, selectedIds: LongArray? = null, selectedId: Long = -1, excludedId: Long = -1, minSelectionCount: Int = 0, maxSelectionCount: Int = 9_999, saveButtonPosition: ListPickerDialog.SaveButtonPosition = ListPickerDialog.SaveButtonPosition.HEADER, fragmentResultKey: Int = 0): NavDirections = AppDirections.listPickerDialog(
			title = title,
			titleRes = titleId,
			subtitle = subtitle,
			subtitleRes = subtitleId,
			information = message,
			informationRes = messageId,
			saveButton = footer,
			saveButtonRes = footerId,
			items = items,
			defaultCheckedItems = ids,
			checkedItems = selectedIds,
			checkedItem = selectedId,
			defaultCheckedItem = excludedId,
			minimumCheckedItemCount = minSelectionCount,
			maximumCheckedItemCount = maxSelectionCount,
			saveButtonPosition = saveButtonPosition,
			requestCode = fragmentResultKey
		)

		fun toHistoricTraceAction(trace: RecordingHistoricTrace): NavDirections = AppDirections.saveRecordingDialog(trace = trace)

		/**
		 * The destination receives no arguments.
		 */
		fun toHomeAction(): NavDirections = ActionOnlyNavDirections(ViewIds.home)

		fun actionAutoStartRecording(): NavDirections = ActionOnlyNavDirections(ViewIds.actionAutoStartRecording)

		fun toRecordingFeedbackAction(routeId: Long = 0, recordingWasSaved: Boolean = false): NavDirections = ActionMapFragmentToRecordingFeedbackFragment(
			routeId = routeId,
			recordingWasSaved = recordingWasSaved
		)

		fun toSaveRecordingSuccessAction(routeId: Long): NavDirections = ActionMapFragmentToSaveRecordingSuccessFragment(
			routeId = routeId
		)
	}

	/**
	 * Data class equality covers only routeId and recordingWasSaved, because actionId is declared
	 * in the body.
	 */
	private data class ActionMapFragmentToRecordingFeedbackFragment(val routeId: Long, val recordingWasSaved: Boolean): NavDirections {
		override val actionId: Int = ViewIds.action_mapFragment_to_recordingFeedbackFragment
		/**
		 * A new Bundle is built on every read; if a key string differed from the destination's
		 * argument name, that value would not be found.
		 */
		override val arguments: Bundle
			get() = Bundle().apply {
				putLong("routeId", this@ActionMapFragmentToRecordingFeedbackFragment.routeId)
				putBoolean("recordingWasSaved", this@ActionMapFragmentToRecordingFeedbackFragment.recordingWasSaved)
			}
	}

	/**
	 * Same pattern with routeId as the only argument, which SaveRecordingSuccessFragment reads
	 * through navArgs.
	 */
	private data class ActionMapFragmentToSaveRecordingSuccessFragment(val routeId: Long): NavDirections {
		override val actionId: Int = ViewIds.action_mapFragment_to_saveRecordingSuccessFragment
		override val arguments: Bundle
			get() = Bundle().apply {
				putLong("routeId", this@ActionMapFragmentToSaveRecordingSuccessFragment.routeId)
			}
	}
}
