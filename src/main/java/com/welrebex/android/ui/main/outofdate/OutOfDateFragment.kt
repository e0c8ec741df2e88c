/*
 * Shows a blocking screen that sends the user to this app's store listing. The action button opens
 * the listing through a market URI, with a web fallback. Back presses close the whole task instead
 * of returning to earlier screens. The back callback is registered against the view lifecycle, so
 * it is active only while this view exists.
 */
package com.welrebex.android.ui.main.outofdate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.google.android.material.transition.MaterialSharedAxis
import com.welrebex.android.databinding.FragmentOutOfDateBinding
import dev.chrisbanes.insetter.applyInsetter
import app.resources.LayoutIds
import app.util.viewBinding

class OutOfDateFragment : OutOfDateFragmentBase(LayoutIds.fragmentOutOfDate) {

    private val binding by viewBinding { FragmentOutOfDateBinding.bind(it) }

    /**
     * Enabled from creation; finishAndRemoveTask ends the activity and drops its task from
     * recents, so back cannot reveal any screen beneath.
     */
    private inner class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            requireActivity().finishAndRemoveTask()
        }
    }

    private fun openStoreListing(view: View) {
        // An ActivityNotFoundException means no installed app handles the market scheme, so the
        // same package id is retried as a web URL.
        try {
            // Try to open with the play store
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${requireContext().packageName}")))
        } catch (ex: ActivityNotFoundException) {
            // Fallback to open in browser
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${requireContext().packageName}")))
        }
    }

    private val backCallback = BackPressCallback()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        binding.root.applyInsetter {
            type(statusBars = true){
                padding(vertical = true)
            }
        }

        binding.actionButton.setOnClickListener(::openStoreListing)
    }
}
