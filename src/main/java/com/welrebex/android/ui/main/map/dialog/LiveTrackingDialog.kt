/*
 * Shows a live-tracking dialog whose progress indicator follows the load state of the view model's
 * tracking state. Pressing the header's close button navigates up.
 */
package com.welrebex.android.ui.main.map.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.welrebex.android.R
import com.welrebex.android.databinding.DialogLiveTrackingBinding
import tracking.LiveTrackingViewModel
import app.loadstate.dispatch as wrapOnLoadState
import app.util.navigateUpFromFragment
import app.util.viewBinding

class LiveTrackingDialog : LiveTrackingDialogBase(R.layout.dialog_live_tracking) {
    private val binding by viewBinding { DialogLiveTrackingBinding.bind(it) }

    /**
     * The view model is scoped to this dialog, so a child fragment that requests it from its
     * parent fragment gets this same instance.
     */
    private val viewModel by viewModels<LiveTrackingViewModel>(ownerProducer = { this })

    private fun onCloseClicked(button: View) {
        navigateUpFromFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.header.setOnCloseButtonClickListener(::onCloseClicked)

        with(viewModel) {
            trackingState().observe(viewLifecycleOwner) {
                // Only the loading state shows the indicator. Error and success both just hide it.
                it.wrapOnLoadState(
                    onLoading = { binding.progress.show() },
                    onError = { binding.progress.hide() },
                    onSuccess = { binding.progress.hide() }
                )
            }
        }
    }
}
