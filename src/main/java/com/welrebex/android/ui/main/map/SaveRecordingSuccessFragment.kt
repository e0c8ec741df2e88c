/*
 * Shows the confirmation after a recording is saved and decides where its single button leads. It
 * reads routeId from the navigation arguments, sets shared-axis transitions, blocks the system
 * back action and pads the root for system bars. A click opens recording feedback when routeId is
 * non-zero and otherwise returns home.
 */
package com.welrebex.android.ui.main.map

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import com.google.android.material.transition.MaterialSharedAxis
import com.welrebex.android.databinding.FragmentSaveRecordingSuccessBinding
import dev.chrisbanes.insetter.applyInsetter
import app.recording.SaveRecordingSuccessFragmentArgs
import app.resources.Layouts
import app.resources.ViewIds
import app.util.navigateFromFragment
import app.util.navigateUpFromFragment
import app.util.viewBinding

class SaveRecordingSuccessFragment: SaveRecordingSuccessFragmentBase(Layouts.fragment_save_recording_success) {
	//region Properties
	private val viewModel by navArgs<SaveRecordingSuccessFragmentArgs>()
	private val binding by viewBinding(FragmentSaveRecordingSuccessBinding::bind)
	//endregion

	//region Initialization
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Entering and returning slide vertically, while leaving for the next screen slides
		// horizontally.
		setEnterTransition(MaterialSharedAxis(MaterialSharedAxis.Y, true))
		setReturnTransition(MaterialSharedAxis(MaterialSharedAxis.Y, false))
		setExitTransition(MaterialSharedAxis(MaterialSharedAxis.X, true))

		// Back navigation is disabled on this screen
		requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
			override fun handleOnBackPressed() = Unit
		})

		this.binding.root.applyInsetter {
			type(navigationBars = true, statusBars = true) {
				padding(false, false, false, false, false, true)
			}
		}

		this.binding.button.setOnClickListener(::onActionButtonClick)
	}
	//endregion

	//region Interactions
	private fun onActionButtonClick(view: View) {
		// For example, routeId 42 opens feedback with routeId 42 and recordingWasSaved true, while
		// routeId 0 takes the else branch.
		if (this.viewModel.routeId != 0L) {
			navigateFromFragment(
				SaveRecordingSuccessFragmentDirections.toRecordingFeedbackAction(
					routeId = this.viewModel.routeId,
					recordingWasSaved = true
				),
				navOptions {
					// Clears the back stack down to home but keeps that entry.
					popUpTo(ViewIds.home)
				}
			)
		} else {
			// Up is requested first, and then home is opened as a single-top destination.
			navigateUpFromFragment()
			navigateFromFragment(
				SaveRecordingSuccessFragmentDirections.toHomeAction(),
				navOptions {
					launchSingleTop = true
					restoreState = true
					// Unlike the feedback branch, inclusive also removes the home
					// entry itself from the back stack.
					popUpTo(ViewIds.home) { inclusive = true }
				}
			)
		}
	}
	//endregion
}
