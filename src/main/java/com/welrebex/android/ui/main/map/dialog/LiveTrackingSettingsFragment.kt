/*
 * Builds live-tracking preferences from an XML resource and keeps them in step with a view model
 * shared with the parent fragment. The share switch either starts sharing with the view model's
 * default settings or stops sharing. The interval slider labels each position with that interval's
 * minutes, and tapping the URL preference opens the system share sheet. updatePreferences
 * recomputes visibility once the view exists and again on every tracking-state emission.
 */
package com.welrebex.android.ui.main.map.dialog

import android.os.Bundle
import android.view.View
import androidx.core.app.ShareCompat
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import com.google.android.material.slider.LabelFormatter
import com.welrebex.android.R
import com.welrebex.android.data.model.LiveTrackingDataInterval
import com.welrebex.android.ui.common.preference.LiveTrackingUrlPreference
import com.welrebex.android.ui.common.preference.SliderPreference
import app.ui.recording.LiveTrackingSettingsFragmentBase
import tracking.LiveTrackingViewModel

class LiveTrackingSettingsFragment : LiveTrackingSettingsFragmentBase() {
    /**
     * requireParentFragment throws IllegalStateException when this fragment has no parent, so it
     * must be added as a child fragment.
     */
    private val viewModel by viewModels<LiveTrackingViewModel>(ownerProducer = { requireParentFragment() })

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.live_tracking_settings, null)
    }

    private fun onShareToggled(preference: Preference, change: Any?): Boolean {
        // Animations stay off from onViewCreated until the user first toggles the switch, so only
        // the changes that follow a toggle animate.
        listView.itemAnimator = DefaultItemAnimator()

        // Comparing Any? to true sends null or any non-Boolean value to the stop branch.
        if (change == true) {
            viewModel.startSharing(viewModel.defaultSettings())
        } else {
            viewModel.stopSharing()
        }

        // Returning true always accepts the change, so the switch keeps its new state whatever
        // startSharing or stopSharing does.
        return true
    }

    private fun formatIntervalLabel(value: Float): String {
        // The float slider value is truncated to an index, so 2.0 and 2.9 both look up index 2.
        val minutes = LiveTrackingDataInterval.getOrDefault(value.toInt())
            .minutes

        // The resource's literal {x} placeholder is replaced as text; if the string lacks it, the
        // label stays unchanged.
        return getString(R.string.share_position_interval).replace("{x}", minutes.toString())
    }

    private fun shareTrackingUrl(view: View) {
        // Does nothing when there is no current tracking or it has no URL.
        viewModel.currentTracking()
            ?.url
            ?.let { url ->
                val shareText = getString(R.string.contact_text).replace("{url}", url)

                ShareCompat.IntentBuilder(requireContext())
                    .setSubject(getString(R.string.contact_subject))
                    .setText(shareText)
                    .setType("text/plain")
                    .setChooserTitle(R.string.share_title)
                    .startChooser()
            }
    }

    /**
     * With no tracking, only the promote entry shows. With one, the sharing title shows, plus the
     * info entry when not sharing or the interval title while sharing.
     */
    private fun updatePreferences() {
        findPreference<Preference>("location_sharing_info")?.apply {
            isVisible = viewModel.currentTracking() != null
                    && !viewModel.isSharing()
        }

        findPreference<Preference>("set_interval_title")?.apply {
            isVisible = viewModel.currentTracking() != null
                    && viewModel.isSharing()
        }

        findPreference<Preference>("sharing_title")?.apply {
            isVisible = viewModel.currentTracking() != null
        }

        findPreference<LiveTrackingUrlPreference>("live_tracking_url")?.apply {
            setLiveTracking(viewModel.currentTracking())
        }

        findPreference<Preference>("live_tracking_promote")?.apply {
            isVisible = viewModel.currentTracking() == null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(listView) {
            itemAnimator = null
        }

        with(binding.header.binding) {
            appBar.visibility = View.GONE
        }

        findPreference<SwitchPreferenceCompat>("share_position")?.apply {
            isChecked = viewModel.currentTracking() != null
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener(::onShareToggled)
        }

        findPreference<SliderPreference>("SharedPreferencesHelper:settingsLiveTrackingDataInterval")?.apply {
            // One slider step per interval, valued by the interval's index
            labelValues = List(LiveTrackingDataInterval.entries.toTypedArray().size) { it.toFloat() }
            labelFormatter = LabelFormatter(::formatIntervalLabel)
        }

        findPreference<LiveTrackingUrlPreference>("live_tracking_url")?.apply {
            setClickListener(::shareTrackingUrl)
        }

        with(viewModel) {
            trackingState().observe(viewLifecycleOwner) {
                updatePreferences()
            }
        }

        // Also run directly so visibility is set even before the LiveData delivers any value.
        updatePreferences()
    }
}
