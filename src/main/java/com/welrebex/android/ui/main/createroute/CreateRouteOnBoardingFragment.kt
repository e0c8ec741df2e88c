/*
 * Shows the first step of route creation, where the user picks walk, bike or gravel, and hands
 * that choice on to route shape setup. The fragment checks its own back stack entry twice: once in
 * onViewCreated to pick its transitions, and again at click time to pick where to navigate. A
 * click marks onboarding as shown and stores the mode in a fragment-scoped RouteShapeViewModel. It
 * then opens route creation directly, or pops itself and opens the category filter followed by the
 * GPX screen.
 */
package com.welrebex.android.ui.main.createroute

import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import app.route.ui.RouteShapeViewModel
import app.util.navigateFromFragment as navigateFromFragmentWithDefaults
import app.util.popBackStackFromFragment
import app.util.viewBinding
import com.google.android.material.transition.MaterialFadeThrough
import com.google.android.material.transition.MaterialSharedAxis
import com.welrebex.android.R
import com.welrebex.android.data.model.RouteShapeMode
import com.welrebex.android.databinding.FragmentCreateRouteOnBoardingBinding
import dev.chrisbanes.insetter.applyInsetter
import timber.log.Timber

class CreateRouteOnBoardingFragment : CreateRouteOnBoardingFragmentBase(R.layout.fragment_create_route_on_boarding) {

    private val binding by viewBinding(FragmentCreateRouteOnBoardingBinding::bind)

    /**
     * Scoped to this fragment by viewModels(), so the onboarding flag and mode are set on this
     * fragment's own instance.
     */
    private val viewModel: RouteShapeViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getBackStackEntry throws when the destination is not on the back stack
        val popUpExists = try {
            findNavController().getBackStackEntry(R.id.createRouteOnBoardingFragment)
            true
        } catch (e: Exception) {
            false
        }
        // If the entry is found, enter and return slide along the horizontal axis; otherwise enter
        // and exit use a fade-through.
        if (popUpExists) {
            setEnterTransition(MaterialSharedAxis(MaterialSharedAxis.X, true))
            setReturnTransition(MaterialSharedAxis(MaterialSharedAxis.X, false))
        } else {
            setEnterTransition(MaterialFadeThrough())
            setExitTransition(MaterialFadeThrough())
        }

        val container = binding.root
        // Pads top and bottom by the status bar and navigation bar insets so the buttons stay
        // clear of the system bars.
        container.applyInsetter {
            type(navigationBars = true, statusBars = true) {
                padding(vertical = true)
            }
        }

        // Each button gets a bold title and a smaller description on the next line; legacy mode
        // turns the br tag into a line break.
        binding.neutralButton.text = HtmlCompat.fromHtml(
            "<b>%s</b><br/><small>%s</small>".format(
                getString(R.string.ButtonWalk),
                getString(R.string.ButtonWalkDescription),
            ),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        binding.positiveButton.text = HtmlCompat.fromHtml(
            "<b>%s</b><br/><small>%s</small>".format(
                getString(R.string.ButtonBike),
                getString(R.string.ButtonBikeDescription),
            ),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        binding.negativeButton.text = HtmlCompat.fromHtml(
            "<b>%s</b><br/><small>%s</small>".format(
                getString(R.string.ButtonGravel),
                getString(R.string.ButtonGravelDescription),
            ),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        // The clicked view is ignored; the three handlers differ only in the mode they pass.
        binding.neutralButton.setOnClickListener { onWalkClicked(it) }
        binding.positiveButton.setOnClickListener { onBikeClicked(it) }
        binding.negativeButton.setOnClickListener { onGravelClicked(it) }
    }

    /**
     * The flag and mode are written before any navigation, so they are set before this fragment is
     * popped.
     */
    private fun onModeSelected(mode: RouteShapeMode) {
        // Mark onboarding as shown
        viewModel.markOnboardingShown()
        // Set the mode in the ViewModel
        viewModel.setRouteShapeMode(mode)
        Timber.d("%s", mode)

        // Checked again here rather than reusing the result from onViewCreated, so the branch
        // follows the back stack as it is at click time.
        val popUpExists = try {
            findNavController().getBackStackEntry(R.id.createRouteOnBoardingFragment)
            true
        } catch (e: Exception) {
            false
        }

        if (!popUpExists) {
            // Not on the back stack: navigate straight to route creation
            navigateFromFragmentWithDefaults(
                CreateRouteOnBoardingDirections.actionToCreateRoute(),
            )
            return
        }

        // On the back stack: pop it, then open the category filter and the GPX screen
        setReturnTransition(MaterialSharedAxis(MaterialSharedAxis.Y, false))
        // Inclusive, so this fragment's own entry is removed as well.
        popBackStackFromFragment(R.id.createRouteOnBoardingFragment, inclusive = true)
        // Pops back to home while keeping home and saving the state of what is popped; single top
        // avoids a duplicate category filter, and restoreState brings back any state saved for it
        // earlier.
        navigateFromFragmentWithDefaults(
            CreateRouteOnBoardingDirections.actionCategoryFilter(),
            navOptions = navOptions {
                restoreState = true
                launchSingleTop = true
                popUpTo(R.id.home) {
                    inclusive = false
                    saveState = true
                }
            }
        )
        // Opens the GPX screen on top of the category filter that was just navigated to.
        navigateFromFragmentWithDefaults(
            CreateRouteOnBoardingDirections.actionGpx(),
            requireTag = false,
        )
    }

    private fun onWalkClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onModeSelected(RouteShapeMode.WALK)
    }

    private fun onBikeClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onModeSelected(RouteShapeMode.BIKE)
    }

    private fun onGravelClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onModeSelected(RouteShapeMode.GRAVEL)
    }
}
