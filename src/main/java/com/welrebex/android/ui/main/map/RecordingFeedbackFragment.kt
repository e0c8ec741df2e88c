/*
 * Collects a star rating and a comment about a recording, checks both before passing them to the
 * view model, and leaves the screen once sending completes or when the user skips. The five star
 * buttons write a rating into the view model. Its rating LiveData then re-tints the stars and
 * hides the rating error. Its result LiveData goes through onStateFragment, whose complete
 * callback shows a snackbar and calls navigateNext. The recordingWasSaved argument chooses both
 * the enter transition's axis and where navigateNext goes.
 */
package com.welrebex.android.ui.main.map

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import app.resources.ColorRes
import app.loadstate.dispatchFragment as onStateFragment
import app.recording.AddRouteCommentViewModel
import app.recording.RecordingFeedbackFragmentArgs
import app.theme.resolveColor
import app.ui.route.SnackbarHelper
import app.util.navigateFromFragment
import app.util.popBackStackFromFragment
import app.util.viewBinding
import com.google.android.material.transition.MaterialSharedAxis
import com.welrebex.android.R
import com.welrebex.android.databinding.FragmentRecordingFeedbackBinding
import dev.chrisbanes.insetter.applyInsetter
import javax.inject.Inject

class RecordingFeedbackFragment :
    RecordingFeedbackFragmentBase(R.layout.fragment_recording_feedback) {

    private val binding by viewBinding(FragmentRecordingFeedbackBinding::bind)

    private val viewModel: AddRouteCommentViewModel by viewModels()

    private val args: RecordingFeedbackFragmentArgs by navArgs()

    @Inject
    lateinit var activitySnackbarManager: SnackbarHelper

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        // The screen enters along the vertical axis when the recording was not saved and along the
        // horizontal axis after a save; the return transition always runs backward on the vertical
        // axis.
        setEnterTransition(
            MaterialSharedAxis(
                if (!args.recordingWasSaved) MaterialSharedAxis.Y else MaterialSharedAxis.X,
                true
            )
        )

        setReturnTransition(MaterialSharedAxis(
            MaterialSharedAxis.Y,
            false
        ))

        with(binding.root) {
            // Status and navigation bar sizes become top and bottom padding on the root, so the
            // content stays clear of the system bars.
            applyInsetter {
                type(navigationBars = true, statusBars = true) {
                    padding(vertical = true)
                }
            }
        }

        with(binding) {
            buttonOne.setOnClickListener { onRating1Clicked() }
            buttonTwo.setOnClickListener { onRating2Clicked() }
            buttonThree.setOnClickListener { onRating3Clicked() }
            buttonFour.setOnClickListener { onRating4Clicked() }
            buttonFive.setOnClickListener { onRating5Clicked() }
            // Any edit hides the comment error and puts the card's stroke back to the onSurface
            // color, undoing the error styling set by onSubmitClicked.
            comment.doAfterTextChanged {
                commentError.isVisible = false
                inputCard.setStrokeColor(ColorStateList.valueOf(
                    requireContext().resolveColor(ColorRes.colorOnSurface)
                ))
            }
            buttonSix.setOnClickListener { onSubmitClicked() }
            saveButton.paint.isUnderlineText = true
            saveButton.setOnClickListener { onSkipClicked() }
        }

        // Picking any star hides a rating error left by an earlier failed submit, before the stars
        // are re-tinted.
        viewModel.rating.observe(viewLifecycleOwner) { rating ->
            binding.ratingError.isVisible = false
            updateStars(rating)
        }

        // Only the complete case is supplied here, so the snackbar and navigation happen just
        // after a successful submit.
        viewModel.result.observe(viewLifecycleOwner) { result ->
            result.onStateFragment(
                this@RecordingFeedbackFragment,
                complete = {
                    activitySnackbarManager.showSnackbarFromRes(R.string.recording_feedback_sent)
                    navigateNext()
                }
            )
        }
    }

    private fun onRating1Clicked() {
        viewModel.setRating(1)
    }

    private fun onRating2Clicked() {
        viewModel.setRating(2)
    }

    private fun onRating3Clicked() {
        viewModel.setRating(3)
    }

    private fun onRating4Clicked() {
        viewModel.setRating(4)
    }

    private fun onRating5Clicked() {
        viewModel.setRating(5)
    }

    private fun onSubmitClicked() {
        val rating = viewModel.rating.value
        val comment = binding.comment.text?.toString()?.trim()

        // Both checks run before returning, so both errors can show at once; for example, rating 0
        // with the comment "   " trims to blank, shows both errors and sends nothing.
        if ((rating != null && rating == 0) || comment.isNullOrBlank()) {
            val redColor = requireContext().resolveColor(ColorRes.colorError)
            if (rating != null && rating == 0) {
                binding.ratingError.isVisible = true
            }
            if (comment.isNullOrBlank()) {
                binding.commentError.isVisible = true
                binding.inputCard.setStrokeColor(ColorStateList.valueOf(redColor))
            }
            return
        }

        // The comment is passed untrimmed; the trimmed copy is used only for the blank check.
        viewModel.setComment(binding.comment.text?.toString())
        viewModel.submit()
    }

    /**
     * Skipping bypasses validation and the view model and goes straight to navigation.
     */
    private fun onSkipClicked() {
        navigateNext()
    }

    // A saved recording moves on to the next screen; otherwise the back stack returns to the main destination.
    private fun navigateNext() {
        if (args.recordingWasSaved) {
            // Popping up to home removes the screens above home, so going back from the next
            // screen does not land here again.
            navigateFromFragment(
                SaveRecordingSuccessFragmentDirections.navigationAction(),
                navOptions { popUpTo(R.id.home) }
            )
        } else {
            // Passing false pops down to home but keeps home itself on the stack.
            popBackStackFromFragment(R.id.home, false)
        }
    }

    /**
     * Each star is lit when the rating is at least its position; a rating of 3 tints buttons one
     * to three with the accent color and four and five with onSurface, and 0 leaves all five
     * unlit.
     */
    private fun updateStars(rating: Int) {
        val unselectedColor = requireContext().resolveColor(ColorRes.colorOnSurface)
        val star = requireContext().resolveColor(ColorRes.colorAccent)

        binding.buttonOne.iconTint = ColorStateList.valueOf(if (rating >= 1) star else unselectedColor)
        binding.buttonTwo.iconTint = ColorStateList.valueOf(if (rating >= 2) star else unselectedColor)
        binding.buttonThree.iconTint = ColorStateList.valueOf(if (rating >= 3) star else unselectedColor)
        binding.buttonFour.iconTint = ColorStateList.valueOf(if (rating >= 4) star else unselectedColor)
        binding.buttonFive.iconTint = ColorStateList.valueOf(if (rating >= 5) star else unselectedColor)
    }
}
