/*
 * Onboarding screen that starts a route search either around the device's current location or with
 * no area set. The "around me" path asks for fine location permission, then refreshes the shared
 * search view model. Its results observer navigates once a load completes. The "choose" path
 * navigates at once. Both paths go through navigateToSearch, which marks the first run as done,
 * removes the onboarding graph and opens the search with optional corner bounds.
 */
package com.welrebex.android.ui.main.onboarding

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.navOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.mapbox.geojson.Point
import com.mapbox.turf.TurfConstants
import com.mapbox.turf.TurfTransformation
import com.welrebex.android.R
import app.ui.binding.ButtonPanelBinding
import dev.chrisbanes.insetter.applyInsetter
import javax.inject.Inject
import app.loadstate.LoadState
import app.loadstate.dispatchFragment
import app.permissions.createRequest
import app.ui.route.SnackbarHelper
import com.google.android.material.transition.MaterialSharedAxis
import app.util.boundsOf
import app.util.navigateFromFragment
import app.util.popBackStackFromFragment
import app.util.showPermissionRationale
import app.util.showSettingsPrompt
import app.util.viewBinding
import app.search.viewmodel.SearchViewModel

class OnBoardingSearchLocationFragment : OnBoardingSearchLocationFragmentBase(R.layout.fragment_on_boarding_search_location) {

    private val binding by viewBinding(ButtonPanelBinding::bind)

    @Inject
    lateinit var activitySnackbarManager: SnackbarHelper

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Shared by all destinations of the onboardingStart graph and cleared when that graph
     * leaves the back stack.
     */
    private val vm: SearchViewModel by hiltNavGraphViewModels(R.id.onboardingStart)

    /**
     * Launched only from onAroundMeClicked, which supplies its rationale, denied and granted
     * callbacks.
     */
    private val locationPermission = createRequest(Manifest.permission.ACCESS_FINE_LOCATION)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forward transitions use true and backward ones use false, so the screen slides along the
        // X axis in the direction of travel.
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.X, false)
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.X, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.X, false)

        // Apply insets
        binding.apply {
            // Status and navigation bar insets become vertical padding on the root, so the buttons
            // stay clear of the system bars.
            root.applyInsetter {
                type(navigationBars = true, statusBars = true) {
                    padding(vertical = true)
                }
            }
            actionButton.setOnClickListener(::onAroundMeClicked)
            secondaryButton.setOnClickListener(::onChooseLocationClicked)
        }

        // Search around the fetched location
        vm.results.observe(viewLifecycleOwner) {
            (it as LoadState).dispatchFragment(
                this,
                failed = { activitySnackbarManager.showSnackbarFromRes(R.string.default_error) },
                complete = { navigateToSearch(it as Point?, false) }
            )
        }
    }

    /**
     * The button never navigates directly. On grant it calls vm.refresh(), and the results
     * observer in onViewCreated navigates with the loaded value as center and markAllDone false. A
     * denial navigates nowhere and shows the settings prompt only when showSettings is true.
     */
    private fun onAroundMeClicked(view: View) {
        // Track analytics
        firebaseAnalytics.logEvent("onboarding_search_select_location") {
            param("location", "around_me")
        }

        // Determine if permission is granted and settings prompt needs to be displayed
        locationPermission.launch(
            rationaleCallback = { _, rationalePermissionLauncher -> showPermissionRationale(rationalePermissionLauncher) },
            deniedCallback = { _, showSettings -> if (showSettings) showSettingsPrompt() },
            grantedCallback = { vm.refresh() }
        )
    }

    /**
     * Logs the same event as the "around me" path, told apart only by the location parameter.
     */
    private fun onChooseLocationClicked(view: View) {
        // Track analytics
        firebaseAnalytics.logEvent("onboarding_search_select_location") {
            param("location", "choose")
        }

        // A null center leaves all four bound arguments null, so the search opens with no area and
        // markAllDone true.
        navigateToSearch(null, true)
    }

    private fun navigateToSearch(center: Point? = null, markAllDone: Boolean = false) {
        // The view model is scoped to onboardingStart, which the next line pops inclusively.
        vm.markFirstRunDone()
        // Pop back stack and search in the desired area
        popBackStackFromFragment(R.id.onboardingStart, inclusive = true)

        // Construct action and navigate
        val bounds = center?.let {
            // Turf builds a polygon of radius 5000 m around the center, and its outer ring is
            // reduced to bounds. Five kilometres each way is about 0.09° of latitude in total (10
            // km at about 111 km per degree). A null polygon or ring yields null bounds, the same
            // as having no center.
            TurfTransformation.circle(it, 5000.0, TurfConstants.UNIT_METERS)?.coordinates()?.first()
                ?.boundsOf()
        }
        // Corners are passed as strings, and each is null when bounds is null.
        RouteSearchDirections.getAction(
            null,
            vm.searchActivities,
            bounds?.northwest()?.latitude()?.toString(),
            bounds?.northwest()?.longitude()?.toString(),
            bounds?.southeast()?.latitude()?.toString(),
            bounds?.southeast()?.longitude()?.toString(),
            markAllDone
        ).run {
            // The label is needed because inside run, this refers to the directions action.
            this@OnBoardingSearchLocationFragment.navigateFromFragment(
                this,
                navOptions {
                    launchSingleTop = true
                    // Keeps home on the stack and saves the state of destinations popped
                    // above it. launchSingleTop avoids stacking a second copy of the search
                    // destination.
                    popUpTo(R.id.home) { inclusive = false; saveState = true }
                }
            )
        }
    }

}
