/*
 * Shows the map display settings as a child of another fragment and shares that parent's
 * RecordingViewModel. onCreatePreferences picks one of two preference XML resources, depending on
 * whether live tracking is shown. onViewCreated then hides the header app bar, wires the live
 * tracking click, toggles the followed-route entries, and configures the offset list, the
 * thickness sliders and the color pickers with their summaries. Color choices arrive through
 * LiveData observed for the view's lifetime. Between onViewCreated and onDestroyView the fragment
 * listens to NavController destination changes to keep the live tracking summary current.
 */
package com.welrebex.android.ui.main.map.dialog

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import app.resources.StringResources
import app.resources.XmlResources
import app.ui.recording.MapSettingsFragmentBase
import app.util.formatNumber
import app.util.navigateFromFragment
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.data.model.MapMyLocationOffset
import com.welrebex.android.ui.common.dialog.SliderDialog
import com.welrebex.android.ui.common.preference.ColorPickerPreference
import com.welrebex.android.ui.common.preference.ListPreference
import com.welrebex.android.ui.common.preference.SliderDialogPreference

class MapSettingsFragment : MapSettingsFragmentBase(),
    NavController.OnDestinationChangedListener {
    /**
     * Scoped to the parent fragment, so this fragment must be hosted as a child and sees the same
     * view model state as its parent, such as the followed route and live tracking.
     */
    private val viewModel: RecordingViewModel by viewModels(ownerProducer = { requireParentFragment() })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.header.binding.appBar.isGone = true
        listView.run {
            itemAnimator = null
        }

        /* Register destination listener. */
        findNavController().addOnDestinationChangedListener(this)

        /* Navigate on live tracking click. */
        findPreference<Preference>("live_tracking")?.setOnPreferenceClickListener {
            it.onLiveTrackingClicked()
        }

        /* Show the followed route preferences only when a route is followed. */
        findPreference<Preference>("followed_route")?.isVisible =
            viewModel.followedRoute() != null
        // Uses the same check as followed_route, so both entries show or hide together; visibility
        // is set only here and is not refreshed if the followed route changes later.
        findPreference<Preference>("followed_route_display")?.isVisible =
            viewModel.followedRoute() != null
        findPreference<ListPreference>(
            "SharedPreferencesHelper:settingsDisplayMapMyLocationOffset"
        )?.run {
            // Entries and entryValues come from the same enum list in the same order, so each
            // label pairs with its constant's ordinal as a string; for example the third constant
            // stores "2".
            entries = MapMyLocationOffset.entries.map { getString(it.nameRes) }.toTypedArray()
            entryValues = MapMyLocationOffset.entries.map { it.ordinal.toString() }.toTypedArray()
            // The provider ignores its own argument and reads the stored value through
            // formatOffsetSummary.
            summaryProvider = Preference.SummaryProvider<ListPreference> {
                formatOffsetSummary(this, it)
            }
        }
        findPreference<SliderDialogPreference>(
            "SharedPreferencesHelper:settingsDisplayRouteThicknessRatio"
        )?.run {
            // The two labels mark the slider's minimum and maximum ends.
            entries = listOf(
                getString(StringResources.thicknessMinLabel),
                getString(StringResources.thicknessMaxLabel)
            )
            setFormatter { formatRouteThicknessSummary(it) }
            valueFormatter = SliderDialog.ValueFormatter.PIXEL
        }
        findPreference<SliderDialogPreference>(
            "SharedPreferencesHelper:settingsDisplayTraceThicknessRatio"
        )?.run {
            entries = listOf(
                getString(StringResources.thicknessMinLabel),
                getString(StringResources.thicknessMaxLabel)
            )
            setFormatter { formatTraceThicknessSummary(it) }
            valueFormatter = SliderDialog.ValueFormatter.PIXEL
        }
        // Runs again on each emission while the view exists. The first component is the color list
        // shared by both pickers, and the second is split into the route and trace values set as
        // each picker's current color.
        viewModel.colorOptions().observe(viewLifecycleOwner) { (colors, thicknesses) ->
            val (route, trace) = thicknesses
            findPreference<ColorPickerPreference>(
                "SharedPreferencesHelper:settingsDisplayRouteColorString"
            )?.run {
                setItems(colors.map {
                    // Each item's id is the color integer widened to Long, so equal colors give
                    // equal ids.
                    ListPickerItemImpl(it.toLong(), color = it)
                }.toTypedArray<ListPickerItem>())
                color = route
            }
            findPreference<ColorPickerPreference>(
                "SharedPreferencesHelper:settingsDisplayTraceColorString"
            )?.run {
                setItems(colors.map {
                    ListPickerItemImpl(it.toLong(), color = it)
                }.toTypedArray<ListPickerItem>())
                color = trace
            }
        }
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView to pair with the registration in onViewCreated, so
        // the controller stops calling onDestinationChanged once the view and its preferences are
        // gone.
        findNavController().removeOnDestinationChangedListener(this)
        super.onDestroyView()
    }

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        // The resource is chosen from showLiveTracking when the preferences are created; a null
        // rootKey loads the whole hierarchy, and the safe-call findPreference lookups skip any key
        // the chosen resource lacks.
        setPreferencesFromResource(
            if (viewModel.showLiveTracking()) {
                XmlResources.withTracking
            } else {
                XmlResources.withoutTracking
            },
            null
        )
    }

    /**
     * NavController calls this on every destination change and also once on registration if a
     * destination is current, so the summary is set at start and updated after navigating away and
     * back.
     */
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Tracking counts as started only when liveTracking exists and has a non-null hash; the
        // summary then offers to stop, otherwise to start.
        findPreference<Preference>("live_tracking")?.let { p ->
            val started = viewModel.liveTracking?.hash != null
            p.summary = getString(
                if (started) StringResources.liveTrackingStop else StringResources.liveTrackingStart
            )
        }
    }

    /**
     * Returning true tells the preference framework the click was handled.
     */
    private fun Preference.onLiveTrackingClicked(): Boolean {
        navigateFromFragment(DialogDirections.destination())
        return true
    }

    /**
     * Multiplies the stored ratio by 10, formats it with no decimals and puts the result in place
     * of the {x} placeholder; for example 1.2 gives "12".
     */
    private fun formatRouteThicknessSummary(value: Float): String =
        getString(StringResources.thicknessValueFormat).replace(
            oldValue = "{x}",
            newValue = formatNumber(
                value = value * 10,
                decimals = 0
            )
        )

    /**
     * Uses the same format and scaling as the route summary, applied to the trace ratio.
     */
    private fun formatTraceThicknessSummary(value: Float): String =
        getString(StringResources.thicknessValueFormat).replace(
            oldValue = "{x}",
            newValue = formatNumber(
                value = value * 10,
                decimals = 0
            )
        )

    /**
     * Parses the first stored value as an ordinal and falls back to 0 when it is missing or not a
     * number. MapMyLocationOffset.getOrDefault then resolves the label; for example, a stored "1"
     * looks up getOrDefault(1).
     */
    private fun formatOffsetSummary(preference: ListPreference, @Suppress("UNUSED_PARAMETER") value: Preference): CharSequence =
        getString(
            MapMyLocationOffset.getOrDefault(
                preference.getFirstValue()?.toIntOrNull() ?: 0
            ).nameRes
        )
}
