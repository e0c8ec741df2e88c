/*
 * Builds a preferences screen of extra and debug actions, where each clickable preference asks
 * MoreViewModel to reload, reset, import or trigger something. Results come back through the view
 * model's LiveData states, which this fragment observes for the view's lifetime and passes to
 * onStateFragment, showing a snackbar in the success block where one is given. The two feature
 * switches only mirror view-model state. Route import goes through a file picker whose result is
 * handed to the view model, and tile-layer screens open through navigation directions.
 */
package com.welrebex.android.ui.main.more

import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.loadstate.onStateFragment
import app.more.MoreExtraFeaturesFragmentBase
import app.more.MoreViewModel
import app.resources.R
import app.ui.route.PickMultipleFilesContract
import app.ui.route.SnackbarHelper
import app.util.navigateFromFragment
import app.util.showFragmentError as showFragmentErrorWithDefaults
import javax.inject.Inject

class MoreExtraFeaturesFragment : MoreExtraFeaturesFragmentBase(),
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * Scoped to this fragment, so the states observed below are per screen instance and survive
     * configuration changes.
     */
    private val viewModel: MoreViewModel by viewModels()

    /**
     * lateinit: it must be injected before any click handler or observer block runs, or access
     * throws.
     */
    @Inject
    lateinit var activitySnackbarManager: SnackbarHelper

    // Picks a legacy GPX file to import
    private val filePickerLauncher = registerForActivityResult(PickMultipleFilesContract()) { uri ->
        onFileSelected(uri)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // rootKey is ignored and null is passed, so the whole XML hierarchy is always inflated.
        setPreferencesFromResource(R.xml.more_extra_features, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // functionality options
        findPreference<Preference>("reload_config")?.apply {
            // Each handler returns true, marking the click as handled; findPreference returns null
            // for a key missing from the XML, and that row is then silently skipped.
            setOnPreferenceClickListener(::reloadConfig)
        }
        findPreference<Preference>("reload_config_poi")?.apply {
            setOnPreferenceClickListener(::reloadConfigPoi)
        }
        findPreference<Preference>("reload_tile_providers")?.apply {
            setOnPreferenceClickListener(::reloadTileProviders)
        }
        findPreference<Preference>("reload_capabilities")?.apply {
            setOnPreferenceClickListener(::reloadCapabilities)
        }
        findPreference<Preference>("reset_on_boarding_seen")?.apply {
            setOnPreferenceClickListener(::resetOnBoardingSeen)
        }
        findPreference<Preference>("add_legacy_gpx")?.apply {
            setOnPreferenceClickListener(::addLegacyGpx)
        }
        findPreference<Preference>("app_review")?.apply {
            // The summary is read once, when the view is created, and is not refreshed afterwards.
            summary = viewModel.getReviewDebugInfo()
            setOnPreferenceClickListener(::openAppReview)
        }
        findPreference<Preference>("app_error_dialog")?.apply {
            setOnPreferenceClickListener(::showAppErrorDialog)
        }
        findPreference<Preference>("server_error_dialog")?.apply {
            setOnPreferenceClickListener(::showServerErrorDialog)
        }

        // feature options
        viewModel.preferenceStateOne.observe(viewLifecycleOwner) { state ->
            findPreference<SwitchPreferenceCompat>("SharedPreferencesHelper:forceAllFeatures")?.isChecked = state
        }
        viewModel.preferenceStateTwo.observe(viewLifecycleOwner) { state ->
            findPreference<SwitchPreferenceCompat>("SharedPreferencesHelper:forceNoFeature")?.isChecked = state
        }
        // Clicking "reload_config" leads here through refreshConfig; the block passed to
        // onStateFragment holds the snackbar, and any other state handling is left to
        // onStateFragment.
        viewModel.configState.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(this) {
                activitySnackbarManager.showSnackbar("Config reloaded")
            }
        }
        viewModel.poiState.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(this) {
                activitySnackbarManager.showSnackbar("Config poi reloaded")
            }
        }
        viewModel.tileProvidersState.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(this) {
                activitySnackbarManager.showSnackbar("Tile providers reloaded")
            }
        }
        viewModel.userCapabilitiesState.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(this) {
                activitySnackbarManager.showSnackbar("Capabilities reloaded")
            }
        }
        viewModel.routeImportState.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(this) {
                activitySnackbarManager.showSnackbar("Legacy GPX added")
            }
        }
        // The block is empty, so anything the user sees for these two states comes from
        // onStateFragment itself.
        viewModel.testParsingErrorState.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(this) {
                // Do nothing
            }
        }
        viewModel.patchUserState.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(this) {
                // Do nothing
            }
        }
    }

    override fun onPreferenceStartFragment(
        caller: PreferenceFragmentCompat,
        pref: Preference
    ): Boolean {
        // Matches the preference's fragment attribute against fully qualified class names, e.g.
        // MoreExtraFeaturesTileLayerStatsFragment's name leads to toFirstScreen. A preference with
        // no fragment, or any other name, returns false and is not handled here.
        when (pref.fragment) {
            MoreExtraFeaturesTileLayerStatsFragment::class.java.name -> {
                caller.navigateFromFragment(MoreSettingsDirections.toFirstScreen())
                return true
            }
            MoreExtraFeaturesTileLayerDownloadsFragment::class.java.name -> {
                caller.navigateFromFragment(MoreSettingsDirections.toSecondScreen())
                return true
            }
            else -> return false
        }
    }

    private fun onFileSelected(uri: Uri?) {
        // A null Uri is ignored, so nothing is imported.
        uri?.let {
            viewModel.importRoute(it)
        }
    }

    private fun resetOnBoardingSeen(preference: Preference): Boolean {
        // The snackbar is shown at once, without waiting for any result from resetPreferences.
        viewModel.resetPreferences()
        activitySnackbarManager.showSnackbar("On boarding seen states reset")
        return true
    }

    private fun addLegacyGpx(preference: Preference): Boolean {
        val mimeTypes = arrayOf("application/*", "text/xml")
        try {
            filePickerLauncher.launch(mimeTypes)
        } catch (ex: ActivityNotFoundException) {
            showFragmentErrorWithDefaults(ex)
        }
        return true
    }

    private fun openAppReview(preference: Preference): Boolean {
        // requireActivity throws if the fragment is detached; clicks arrive only while the screen
        // is attached.
        viewModel.requestReview(requireActivity())
        return true
    }

    private fun showAppErrorDialog(preference: Preference): Boolean {
        // The result is observed through testParsingErrorState, whose observer block is empty.
        viewModel.refreshTestParsingError()
        return true
    }

    private fun showServerErrorDialog(preference: Preference): Boolean {
        // The result is observed through patchUserState, whose observer block is empty.
        viewModel.refreshPatchUser()
        return true
    }

    private fun reloadConfig(preference: Preference): Boolean {
        viewModel.refreshConfig()
        return true
    }

    private fun reloadConfigPoi(preference: Preference): Boolean {
        viewModel.refreshPoi()
        return true
    }

    private fun reloadTileProviders(preference: Preference): Boolean {
        // The outcome reaches the tileProvidersState observer, which shows the "Tile providers
        // reloaded" snackbar in its onStateFragment block.
        viewModel.refreshTileProviders()
        return true
    }

    private fun reloadCapabilities(preference: Preference): Boolean {
        // The outcome reaches the userCapabilitiesState observer, which shows the "Capabilities
        // reloaded" snackbar in its onStateFragment block.
        viewModel.refreshUserCapabilities()
        return true
    }
}
