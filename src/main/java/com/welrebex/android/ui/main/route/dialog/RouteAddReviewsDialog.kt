/*
 * Shows the route's review questions as a list in which each row has two toggle buttons, and
 * stores each answer in the view model as false, true or null under the question id. Each row
 * reads the view model's answer map when it is bound and listens for changes while it is attached
 * to the window, so the buttons stay in step with the stored answers. The action button submits
 * the answers. When the submit result is handled, the dialog closes and posts a fragment result
 * under "feedbackAddedWithComment" with an empty bundle.
 */
package com.welrebex.android.ui.main.route.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.divider.MaterialDividerItemDecoration
import app.route.args.RouteAddReviewsViewModel
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import com.google.android.material.button.MaterialButton
import com.welrebex.android.data.model.ConfigRouteReviewQuestion
import dagger.hilt.android.AndroidEntryPoint
import app.resources.LayoutIds
import app.ui.binding.ButtonsBinding
import com.welrebex.android.databinding.DialogRouteAddReviewsBinding
import app.util.navigateUpFromFragment
import app.loadstate.LoadState
import app.loadstate.dispatchFragment as onState
import app.util.viewBinding

@AndroidEntryPoint
class RouteAddReviewsDialog : Hilt_RouteAddReviewsDialog(LayoutIds.dialogRouteAddReviews) {

    private val binding by viewBinding(DialogRouteAddReviewsBinding::bind)

    private val viewModel by viewModels<RouteAddReviewsViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.headerLayout.setOnCloseButtonClickListener {
            navigateUpFromFragment()
        }

        // The adapter gets a list copy of the questions as they are when the view is created, so
        // later changes to the source collection do not reach the list.
        binding.recyclerView.adapter = QuestionsAdapter(viewModel.reviewQuestions.toList())

        binding.actionButton.setOnClickListener {
            viewModel.submitReviews()
        }

        binding.recyclerView.addItemDecoration(
            MaterialDividerItemDecoration(requireContext(), MaterialDividerItemDecoration.VERTICAL)
        )

        // Every emitted value is cast to LoadState, so a value of any other type would throw
        // ClassCastException here.
        viewModel.submitResult.observe(viewLifecycleOwner) {
            (it as LoadState).onState(this) {
                navigateUpFromFragment()
                // The bundle is empty, so listeners learn only that reviews were sent, not what
                // the answers were.
                setFragmentResult("feedbackAddedWithComment", bundleOf())
            }
        }
    }

    private inner class QuestionsAdapter(questions: List<ConfigRouteReviewQuestion>) :
        BaseListAdapter<ConfigRouteReviewQuestion>(questions) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return ReviewQuestionViewHolder(
                ButtonsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    private inner class ReviewQuestionViewHolder(private val binding: ButtonsBinding) :
        BaseViewHolder(binding.root) {
        private val onCheckedChangeListener =
            MaterialButton.OnCheckedChangeListener { toggleButtons, isChecked ->
                onCheckedChanged(toggleButtons, isChecked)
            }

        private val onFeedbackUpdatedListener =
            Observer<Map<Long, Boolean?>> { applyAnswers(it) }

        /**
         * Checking the primary button sends false and checking the secondary sends true. Any
         * uncheck sends null, so unchecking the secondary clears the answer for that question.
         */
        private fun onCheckedChanged(toggleButtons: MaterialButton, isChecked: Boolean) {
            // A holder with no item, or with an item of another type, records nothing.
            val question = getItem() as ConfigRouteReviewQuestion? ?: return
            viewModel.setReview(
                question.id,
                when {
                    toggleButtons == binding.primaryButton && isChecked -> false
                    toggleButtons == binding.secondaryButton && isChecked -> true
                    else -> null
                }
            )
        }

        private fun applyAnswers(answers: Map<Long, Boolean?>) {
            val question = getItem() as ConfigRouteReviewQuestion? ?: return
            // Detach the listeners so the programmatic check changes are not reported back
            binding.primaryButton.removeOnCheckedChangeListener(onCheckedChangeListener)
            binding.secondaryButton.removeOnCheckedChangeListener(onCheckedChangeListener)

            // A missing key and a null answer both leave both buttons unchecked.
            binding.primaryButton.isChecked = answers[question.id] == false
            binding.secondaryButton.isChecked = answers[question.id] == true

            binding.primaryButton.addOnCheckedChangeListener(onCheckedChangeListener)
            binding.secondaryButton.addOnCheckedChangeListener(onCheckedChangeListener)
        }

        override fun bind() {
            val question = getItem() as ConfigRouteReviewQuestion? ?: return

            binding.messageText.text = question.title
            // The listeners are removed so that restoring the stored state is not written back to
            // the view model as a new answer.
            binding.primaryButton.removeOnCheckedChangeListener(onCheckedChangeListener)
            binding.secondaryButton.removeOnCheckedChangeListener(onCheckedChangeListener)
            // Before the live data has a value, answers is null and both buttons start unchecked.
            viewModel.reviewsLive.value.let { answers ->
                binding.primaryButton.isChecked = answers?.get(question.id) == false
                binding.secondaryButton.isChecked = answers?.get(question.id) == true
            }
            binding.primaryButton.addOnCheckedChangeListener(onCheckedChangeListener)
            binding.secondaryButton.addOnCheckedChangeListener(onCheckedChangeListener)
        }

        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(v)
            // Each attached holder registers its own observer, and the matching removal on detach
            // keeps off-screen holders from receiving updates.
            viewModel.reviewsLive.observeForever(onFeedbackUpdatedListener)
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            viewModel.reviewsLive.removeObserver(onFeedbackUpdatedListener)
        }
    }
}
