/*
 * Shows a report form whose causes, supplied by the view model, become checkable buttons in a
 * toggle group. Sending builds a Report from the checked button's tag and the description text.
 * The send button starts disabled until a cause is checked. Report results from the view model are
 * observed, and the block given to handle shows a snackbar and navigates back. Cancel navigates
 * back directly.
 */
package com.welrebex.android.ui.common.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionSet
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.welrebex.android.data.model.Report
import com.welrebex.android.databinding.FragmentReportBinding
import dev.chrisbanes.insetter.applyInsetter
import app.util.navigateUpFromFragment as navigateBack
import extensions.setupHeader
import util.transitionDuration
import app.util.setSystemBarsAppearance as updateSystemBars
import app.util.viewBinding
import app.resources.AppStrings
import app.resources.LayoutRes
import app.loadstate.onStateFragment as handle

class ReportFragment : Hilt_ReportFragment(LayoutRes.fragmentReport) {

    private val binding by viewBinding(FragmentReportBinding::bind)

    private val args by navArgs<ReportFragmentArgs>()
    private val viewModel: ReportViewModel by viewModels()

    override fun onStop() {
        super.onStop()

        updateSystemBars(false, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fade waits half a duration before starting, so with a duration of 300 it runs from
        // 150 to 450 ms while the bounds change over 0 to 300 ms.
        enterTransition = TransitionSet()
            .addTransition(Fade(Fade.IN).setStartDelay(transitionDuration / 2).setDuration(transitionDuration))
            .addTransition(ChangeBounds().setDuration(transitionDuration))
            .setInterpolator(DecelerateInterpolator(2.0f))

        // Exit uses half durations so the screen leaves faster than it enters.
        exitTransition = TransitionSet()
            .addTransition(Fade(Fade.OUT).setDuration(transitionDuration / 2))
            .addTransition(ChangeBounds().setDuration(transitionDuration / 2))

        // The enter transition waits until the first pre-draw, by which point the cause buttons
        // added below have been laid out.
        postponeEnterTransition()

        view.doOnPreDraw { startPostponedEnterTransition() }

        // Bottom margins follow the keyboard and navigation bar so both buttons stay reachable
        // while typing.
        binding.cancelButton.applyInsetter {
            type(ime = true, navigationBars = true) {
                margin(bottom = true)
            }
        }

        binding.sendButton.applyInsetter {
            type(ime = true, navigationBars = true) {
                margin(bottom = true)
            }
        }

        binding.cancelButton.setOnClickListener {
            navigateBack()
        }

        binding.sendButton.setOnClickListener {
            // The click handler re-checks the selection, because the checked listener enables the
            // button on any change, including an uncheck.
            if (binding.causeGroup.checkedButtonId != View.NO_ID) {
                viewModel.submitReport(
                    Report(
                        binding.causeGroup
                            .findViewById<View>(binding.causeGroup.checkedButtonId)
                            .tag.toString(),
                        binding.description.text.toString()
                    )
                )
            }
        }

        setupHeader(binding.widgetHeader,
            getString(if (args.reportId != -1L) {
                AppStrings.reportTitleWithId
            } else {
                AppStrings.reportTitle
            }), true)

        // Each button gets a generated id so checkedButtonId can find it again; its tag holds the
        // cause value read when sending.
        viewModel.reportCauses.forEach { cause ->
            binding.causeGroup.addView(
                LayoutInflater.from(requireContext())
                    .inflate(LayoutRes.itemReportCause, binding.causeGroup, false)
                    .rootView.apply { id = View.generateViewId() }
                    .apply {
                        this as MaterialButton

                        text = cause.title
                        tag = cause.cause
                    }
            )
        }

        // This reflects the selection at creation, which is normally none.
        binding.sendButton.isEnabled = binding.causeGroup.checkedButtonId != View.NO_ID

        binding.causeGroup.addOnButtonCheckedListener { _, _, _ ->
            binding.sendButton.isEnabled = true
        }

        viewModel.reportResults.observe(viewLifecycleOwner) {
            it.handle(this) {
                Snackbar.make(requireView(), AppStrings.reportSent, Snackbar.LENGTH_LONG)
                    .show()

                navigateBack()
            }
        }
    }
}
