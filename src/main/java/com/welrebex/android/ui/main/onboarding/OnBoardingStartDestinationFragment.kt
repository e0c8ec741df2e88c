/*
 * Runs the first onboarding screen and turns each of its four buttons into a way out of it. Each
 * tap logs an analytics event, and most taps then mark the first run done through SearchViewModel,
 * pop this screen and navigate elsewhere. The view model is scoped to the onboardingStart
 * navigation graph, and its user LiveData sets the label of the route button. Recording first asks
 * for fine location permission and leaves onboarding only once that permission is granted.
 */
package com.welrebex.android.ui.main.onboarding

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.navOptions
import app.permissions.createRequest
import app.resources.ActionIds
import app.resources.LayoutResources
import app.resources.StringResources
import app.search.viewmodel.SearchViewModel
import app.util.navigateFromFragment
import app.util.popBackStackFromFragment
import app.util.showPermissionRationale
import app.util.showSettingsPrompt
import app.util.viewBinding
import com.google.android.material.transition.MaterialSharedAxis
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import app.ui.binding.ScrollPanelBinding
import com.welrebex.android.ui.base.fragment.RouteFilter
import dev.chrisbanes.insetter.applyInsetter
import javax.inject.Inject

class OnBoardingStartDestinationFragment : OnBoardingStartDestinationFragmentBase(LayoutResources.fragmentOnBoardingStartDestination) {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    private val binding by viewBinding(ScrollPanelBinding::bind)
    private val viewModel: SearchViewModel by hiltNavGraphViewModels(ActionIds.onboardingStart)

    private val locationPermissionLauncher = createRequest(Manifest.permission.ACCESS_FINE_LOCATION)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen moves vertically when it enters or returns, and sideways when another screen
        // covers it or it reappears.
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Y, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.Y, false)

        exitTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.X, false)


        // Back presses are ignored on this screen
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = Unit
        }
        // Tied to the view lifecycle, so back presses stop being swallowed once this view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        // Adds bottom padding equal to the system bar insets, keeping the buttons above the
        // navigation bar.
        binding.root.applyInsetter {
            type(navigationBars = true, statusBars = true) {
                padding(bottom = true)
            }
        }


        binding.secondButton.setOnClickListener(::onCreateRouteClick)
        binding.thirdButton.setOnClickListener(::onSearchClick)
        binding.firstButton.setOnClickListener(::onRecordClick)
        // Underlines the quit button's text through its paint flags so it reads like a link.
        binding.primaryButton.paint?.isUnderlineText = true
        binding.primaryButton.setOnClickListener(::onQuitClick)

        // The label follows user.hasRoute on every emission, while the click handler reads
        // viewModel.hasRoute instead.
        viewModel.user.observe(viewLifecycleOwner) { user ->
            binding.secondButton.text = getString(if (user.hasRoute) StringResources.onboardingConsult else StringResources.onboardingCreate)
        }
    }

    /**
     * There are three outcomes. With no route and sync on, onboarding finishes and the filter list
     * opens, followed by the URI screen. With no route and sync off, the app goes home and
     * onboarding stays unfinished. With a route, onboarding finishes and the filter list opens.
     */
    private fun onCreateRouteClick(view: View) {
        if (!viewModel.hasRoute) {
            firebaseAnalytics.logEvent("onboarding_create") {}
            if (viewModel.isSyncEnabled) {
                viewModel.markFirstRunDone()
                // Onboarding is popped before navigating, so the next screens are not stacked
                // above it.
                popBackStackFromFragment(ActionIds.onboardingStart, true)
                navigateFromFragment(
                    MainDirections.actionForFilter(),
                    navOptions {
                        launchSingleTop = true
                        restoreState = true
                        popUpTo(ActionIds.home) {
                            inclusive = false
                            saveState = true
                        }
                    }
                )
                // Opened right after the filter list, so it lands on top of that list.
                navigateFromFragment(MainDirections.actionForUri(), requireTag = false)
            } else {
                // markFirstRunDone is not called here, so onboarding is not finished on this path.
                navigateFromFragment(MainDirections.actionHome(), requireTag = false)
            }
        } else {
            firebaseAnalytics.logEvent("onboarding_consult") {}
            viewModel.markFirstRunDone()
            popBackStackFromFragment(ActionIds.onboardingStart, true)
            navigateFromFragment(
                MainDirections.actionForFilter(
                    RouteFilter.CategoryFilter.Folders.takeIf { !viewModel.hasCreatedRoutes && viewModel.hasRoutesInFavoritesOrFolders }
                ),
                navOptions {
                    launchSingleTop = true
                    restoreState = true
                    popUpTo(ActionIds.home) {
                        inclusive = false
                        saveState = true
                    }
                }
            )
        }
    }

    private fun onSearchClick(view: View) {
        firebaseAnalytics.logEvent("onboarding_search") {}
        // Unlike the other buttons, this one neither marks the first run done nor pops this
        // screen.
        navigateFromFragment(MainDirections.actionSearch())
    }

    private fun onRecordClick(view: View) {
        firebaseAnalytics.logEvent("onboarding_record") {}
        locationPermissionLauncher.launch(
            rationaleCallback = { _, rationalePermissionLauncher -> showPermissionRationale(rationalePermissionLauncher) },
            deniedCallback = { _, permanentlyDenied -> if (permanentlyDenied) showSettingsPrompt() },
            grantedCallback = {
                setFragmentResult("autoStartRecordingSettings", bundleOf())
                viewModel.markFirstRunDone()
                popBackStackFromFragment(ActionIds.onboardingStart, true)
            }
        )
    }

    /**
     * Ends onboarding without navigating, which leaves whatever lies beneath this screen on the
     * back stack.
     */
    private fun onQuitClick(view: View) {
        firebaseAnalytics.logEvent("onboarding_quit") {}
        viewModel.markFirstRunDone()
        popBackStackFromFragment(ActionIds.onboardingStart, true)
    }

}
