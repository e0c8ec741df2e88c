/*
 * Lets the user pick a route shape mode (walk, bike or gravel) in a dialog. The current mode and a
 * request code arrive as navigation arguments, and the matching button starts checked. A click
 * closes the dialog and posts the chosen RouteShapeMode as a fragment result whose key includes
 * the request code, so whoever listens on that key receives the choice.
 */
package com.welrebex.android.ui.main.createroute.dialog

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import app.ui.settings.BaseDialogFragment
import com.welrebex.android.databinding.DialogCreateRouteModeBinding
import app.route.mode.RouteModeDialogArgs
import app.resources.LayoutResources
import app.resources.StringResources
import app.util.navigateUpFromFragment
import app.util.viewBinding
import com.welrebex.android.data.model.RouteShapeMode

class CreateRouteModeDialog : BaseDialogFragment(LayoutResources.dialogCreateRouteMode) {

    /**
     * Despite its name this holds the navigation arguments, not a view model. mode sets the
     * initial check and requestCode forms the result key.
     */
    private val viewModel by navArgs<RouteModeDialogArgs>()

    private val bindingDelegate = viewBinding { DialogCreateRouteModeBinding.bind(it) }

    private val binding by bindingDelegate

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // At most one button starts checked; a mode other than these three leaves all of them
        // unchecked.
        binding.firstButton.isChecked = viewModel.mode == RouteShapeMode.WALK
        binding.secondButton.isChecked = viewModel.mode == RouteShapeMode.BIKE
        binding.thirdButton.isChecked = viewModel.mode == RouteShapeMode.GRAVEL

        binding.firstButton.setOnClickListener { view ->
            onWalkClicked()
        }
        binding.secondButton.setOnClickListener {
            onBikeClicked()
        }
        binding.thirdButton.setOnClickListener {
            onGravelClicked()
        }

        // Each label shows a bold title, a line break and then a small description. Flag 0 selects
        // HtmlCompat's legacy parsing mode.
        binding.firstButton.text = HtmlCompat.fromHtml(
            String.format("<b>%s</b><br/><small>%s</small>", getString(StringResources.walkModeTitle), getString(StringResources.walkModeDescription)),
            0,
        )

        binding.secondButton.text = HtmlCompat.fromHtml(
            String.format("<b>%s</b><br/><small>%s</small>", getString(StringResources.bikeModeTitle), getString(StringResources.bikeModeDescription)),
            0,
        )

        binding.thirdButton.text = HtmlCompat.fromHtml(
            String.format("<b>%s</b><br/><small>%s</small>", getString(StringResources.gravelModeTitle), getString(StringResources.gravelModeDescription)),
            0,
        )
    }

    /**
     * Navigates up and then posts the result. For requestCode 3 the key is "mode3" and the Bundle
     * entry "mode" holds WALK; the bike and gravel handlers differ only in that value.
     */
    private fun onWalkClicked() {
        navigateUpFromFragment()
        // The key must exactly match the one the caller registered its result listener under, or
        // the choice is never delivered.
        setFragmentResult("mode${viewModel.requestCode}", bundleOf("mode" to RouteShapeMode.WALK))
    }

    private fun onBikeClicked() {
        navigateUpFromFragment()
        setFragmentResult("mode${viewModel.requestCode}", bundleOf("mode" to RouteShapeMode.BIKE))
    }

    private fun onGravelClicked() {
        navigateUpFromFragment()
        setFragmentResult("mode${viewModel.requestCode}", bundleOf("mode" to RouteShapeMode.GRAVEL))
    }

    companion object
}
