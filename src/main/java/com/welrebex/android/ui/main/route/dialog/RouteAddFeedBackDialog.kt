/*
 * Dialog that collects a one-to-five rating and a text comment for a route and submits them
 * through the view model. The rating buttons only write to the view model, and the ratingLive
 * observer clears the rating error and repaints the icons. Submit checks both inputs on the screen
 * and, only when both pass, stores the comment and calls submitComment. When commentResult reports
 * success, the dialog navigates up and posts the "feedbackAddedWithComment" fragment result with
 * an empty bundle.
 */
package com.welrebex.android.ui.main.route.dialog

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.welrebex.android.R
import com.welrebex.android.databinding.DialogRouteAddFeedbackBinding
import app.loadstate.dispatchFragmentWithLogging as onStateFragment
import app.theme.ThemeColors
import app.util.navigateUpFromFragment
import app.util.viewBinding
import app.route.args.RouteAddCommentViewModel

class RouteAddFeedBackDialog : Hilt_RouteAddFeedBackDialog(R.layout.dialog_route_add_feedback) {

    private val binding by viewBinding { DialogRouteAddFeedbackBinding.bind(it) }

    /**
     * Scoped to this fragment through viewModels, so the chosen rating outlives view recreation,
     * such as a rotation.
     */
    private val viewModel by viewModels<RouteAddCommentViewModel>()

    private fun onCloseClicked(v: View) {
        navigateUpFromFragment()
    }

    /**
     * Each rating handler only sets the value; the highlighted icons change later, when the
     * ratingLive observer in onViewCreated receives it.
     */
    private fun onRatingOneClicked(v: View) {
        viewModel.setRating(1)
    }

    private fun onRatingTwoClicked(v: View) {
        viewModel.setRating(2)
    }

    private fun onRatingThreeClicked(v: View) {
        viewModel.setRating(3)
    }

    private fun onRatingFourClicked(v: View) {
        viewModel.setRating(4)
    }

    private fun onRatingFiveClicked(v: View) {
        viewModel.setRating(5)
    }

    /**
     * Every failing check shows its error at once. For example, a rating of 0 with a blank comment
     * shows both error views and outlines both cards in colorError.
     */
    private fun onSubmitClicked(v: View) {
        val rating = viewModel.ratingLive.value
        val errorColor: Int
        // The trimmed text is used only for the blank check; setComment below receives the
        // untrimmed text, so "  nice  " passes and is stored with its spaces.
        val comment = binding.comment.text?.toString()?.trim()

        // A rating of 0 means none was chosen; a missing rating does not block submitting
        if (((rating != null) && (rating == 0)) || (comment.isNullOrBlank())) {
            errorColor = ThemeColors.resolveViewColor(binding.footerCard, R.attr.colorError)

            if ((rating != null) && (rating == 0)) {
                // Stays visible until a new rating reaches the ratingLive observer, which hides it
                // and resets the footer stroke.
                binding.ratingError.isVisible = true
                binding.footerCard.strokeColor = errorColor
            }

            if (comment.isNullOrBlank()) {
                // Hidden again by the comment TextWatcher on the next edit.
                binding.commentError.isVisible = true
                binding.cardView.strokeColor = errorColor
            }
        } else {
            binding.run {
                viewModel.setComment(binding.comment.text?.toString())
                viewModel.submitComment()
            }
        }
    }

    /**
     * Fills the stars cumulatively: button n uses colorPrimary when rating >= n. For rating 3, the
     * first three buttons are primary and the last two use colorOutline; rating 0 leaves all five
     * outlined.
     */
    private fun updateRatingIcons(rating: Int) {
        val normalColor = ThemeColors.resolveViewColor(binding.root, R.attr.colorOutline)
        val selectedColor = ThemeColors.resolveViewColor(binding.root, R.attr.colorPrimary)

        binding.run {
            firstButton.iconTint =
                ColorStateList.valueOf(
                    if (rating >= 1)
                        selectedColor
                    else
                        normalColor
                )

            secondButton.iconTint =
                ColorStateList.valueOf(

                    if (rating >= 2)
                        selectedColor
                    else
                        normalColor
                )

            thirdButton.iconTint =
                ColorStateList.valueOf(

                    if (rating >= 3)
                        selectedColor
                    else
                        normalColor
                )

            fourthButton.iconTint =
                ColorStateList.valueOf(

                    if (rating >= 4)
                        selectedColor
                    else
                        normalColor
                )

            fifthButton.iconTint =
                ColorStateList.valueOf(

                    if (rating >= 5)
                        selectedColor
                    else
                        normalColor
                )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            headerLayout.setOnCloseButtonClickListener(::onCloseClicked)
            firstButton.setOnClickListener(::onRatingOneClicked)
            secondButton.setOnClickListener(::onRatingTwoClicked)
            thirdButton.setOnClickListener(::onRatingThreeClicked)
            fourthButton.setOnClickListener(::onRatingFourClicked)
            fifthButton.setOnClickListener(::onRatingFiveClicked)
            // Any edit, including clearing the field, removes the comment error and restores the
            // outline stroke; the field is checked again only on submit.
            comment.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    binding.run {
                        commentError.isVisible = false
                        cardView.strokeColor =
                            (
                                ThemeColors.resolveViewColor(
                                    binding.footerCard, R.attr.colorOutline
                                )
                            )
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
            // The sixth button is the submit action, not a rating.
            sixthButton.setOnClickListener(::onSubmitClicked)
        }

        // Runs for every emitted rating, and right away if ratingLive already holds a value when
        // the view is recreated. That restores the icons and clears any stale rating error.
        viewModel.ratingLive.observe(viewLifecycleOwner) {
            binding.run {
                ratingError.isVisible = false
                footerCard.strokeColor =
                    (
                        ThemeColors.resolveViewColor(
                            binding.footerCard,
                            R.attr.colorOutline
                        )
                    )
            }
            // call update rating icons
            updateRatingIcons(it)
        }

        // Only the success branch is supplied. On success, the dialog navigates up first and then
        // sets the result, so a listener registered under the same key receives it.
        viewModel.commentResult.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(
                this,
                onSuccess = {
                    navigateUpFromFragment()
                    setFragmentResult(
                        "feedbackAddedWithComment",
                        bundleOf()
                    )
                }
            )
        }
    }

    companion object
}
