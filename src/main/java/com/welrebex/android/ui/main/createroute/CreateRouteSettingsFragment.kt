/*
 * Sets up the route-creation settings screen. It loads the preference XML, then configures a
 * thickness slider and a color picker fed by the view model's route colors. It also configures
 * paired average-speed and pace lists. Both lists are rebuilt with labels in the current unit
 * whenever the observed unit state emits. Each list's change listener copies the chosen values
 * into the other, so both hold the same selection. Preferences are looked up by key, and any that
 * are missing are skipped through null-safe calls.
 */
package com.welrebex.android.ui.main.createroute

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.ui.common.dialog.SliderDialog
import com.welrebex.android.ui.common.preference.ColorPickerPreference
import com.welrebex.android.ui.common.preference.ListPreference
import com.welrebex.android.ui.common.preference.SliderDialogPreference
import app.resources.R
import app.resources.StringResources
import app.resources.XmlResources
import com.welrebex.android.ui.main.createRoute.Hilt_CreateRouteSettingsFragment
import app.route.ui.RouteDataViewModel
import app.util.feetToMeters
import app.util.formatNumber
import app.util.formatPace
import app.util.formatSpeed
import app.util.kilometersToMeters
import app.util.milesToFeet

class CreateRouteSettingsFragment : Hilt_CreateRouteSettingsFragment() {
    companion object {
        /**
         * Multiplies the slider value by ten and formats it with no decimals for the {x}
         * placeholder, so 0.3 shows as 3.
         */
        private fun formatThicknessLabel(fragment: CreateRouteSettingsFragment, v: Float): String {
            return fragment.getString(StringResources.thicknessRatioFormat)
                .replace("{x}", (v * 10.0f).formatNumber(0))
        }
    }

    /**
     * Treats value as distance per hour in the given unit and converts it to meters (miles go
     * through feet for non-metric units). Dividing by 3600 gives meters per second, and the
     * inverse, seconds per meter, goes to the pace formatter.
     */
    private fun formatPaceText(unit: SystemUnit, value: Float): String {
        val valueMetric = when (unit) {
            SystemUnit.METRIC -> value.toDouble().kilometersToMeters()
            else -> value.toDouble().milesToFeet().feetToMeters()
        }

        return (1.0f / (valueMetric / 60.0f / 60.0f)).formatPace(unit)
    }

    /**
     * Uses the same meter conversion as the pace helper, then divides by 3600 so the speed
     * formatter receives meters per second.
     */
    private fun formatSpeedText(unit: SystemUnit, value: Float): String {
        val valueMetric = when (unit) {
            SystemUnit.METRIC -> value.toDouble().kilometersToMeters()
            else -> value.toDouble().milesToFeet().feetToMeters()
        }

        return (valueMetric / 60.0f / 60.0f).formatSpeed(unit)
    }

    private val viewModel: RouteDataViewModel by viewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // rootKey is ignored, so the whole XML hierarchy is always loaded.
        setPreferencesFromResource(XmlResources.createRouteSettings, null)
    }

    override fun onViewCreated(viewImpl: View, savedInstanceState: Bundle?) {
        super.onViewCreated(viewImpl, savedInstanceState)

        // This screen shows no app bar of its own
        binding.header.binding.appBar.isVisible = false

        // Only the thickness slider gets thin and thick end labels and the times-ten value label.
        findPreference<SliderDialogPreference>(
            "SharedPreferencesHelper:settingsCreateRouteThicknessRatio"
        )?.let { preference ->
            preference.entries = (
                listOf(
                    getString(StringResources.thicknessRatioThin),
                    getString(StringResources.thicknessRatioThick)
                )
            )

            preference.setFormatter { value ->
                formatThicknessLabel(
                    this, value
                )
            }

            preference.valueFormatter = SliderDialog.ValueFormatter.PIXEL
        }

        // Each emission pairs a color list with a second value. The colors become picker items
        // whose id is the color itself, and the second value, converted to Int, becomes the
        // picker's current color.
        viewModel.getRouteColors().observe(viewLifecycleOwner) { (list, thickness) ->
            findPreference<ColorPickerPreference>(
                "SharedPreferencesHelper:settingsCreateRouteColorString"
            )?.let { pref ->
                val listPickerItems = list.map<ListPickerItem> { item ->
                    ListPickerItemImpl(item.toLong(), color = item)
                }.toTypedArray()

                pref.setItems(listPickerItems)
                pref.color = thickness.toInt()
            }
        }

        viewModel.getUnitState().observe(viewLifecycleOwner) { unit ->
            val preference = findPreference<ListPreference>(
                "SharedPreferencesHelper:settingsCreateRouteAvgSpeedString"
            )

            // This is the second child of the average category, or null when it is absent or not a
            // ListPreference, which turns off the pace list and the syncing.
            val otherPreference =
                findPreference<PreferenceCategory>("average")?.getPreference(1) as? ListPreference

            // Speed entries run from 1000 up to maxAverageSpeed in steps of 500. The id is the raw
            // value and the label divides it by 1000, so 1500 shows as 1.5 in the current unit.
            preference?.setItems((
                1000..(resources.getInteger(R.integer.maxAverageSpeed)) step 500
            ).map<Int, ListPickerItem> { value ->
                ListPickerItemImpl(
                    value.toLong(),
                    nameCharSequence = formatSpeedText(unit, value.toFloat() / 1000f)
                )
            }.toTypedArray())

            preference?.run {
                // The summary shows the first selected value through the speed formatter, or
                // nothing when no value is selected.
                summaryProvider = Preference.SummaryProvider<Preference> { _ ->
                    getFirstValue()?.let { formatSpeedText(unit, it.toFloat() / 1000) }
                }

                // Copies the new selection into the pace list, and returning true lets the change
                // be saved.
                setOnPreferenceChangeListener { _, newValue ->
                    otherPreference?.values = newValue as? Set<String>
                    true
                }
            }

            // Pace steps in seconds, stored as the matching speed value
            otherPreference?.setItems((
                (3600 * 1000 / resources.getInteger(R.integer.maxAverageSpeed))..3600 step 30
            ).map<Int, ListPickerItem> { value ->
                val speed = 3600.0f / value * 1000
                // Each pace step maps back to a speed id, so 360 gives 3600 / 360 * 1000 = 10000.
                // The range starts at 3600000 / maxAverageSpeed by integer division, and its end,
                // 3600, maps to 1000, the lowest speed entry.
                ListPickerItemImpl(
                    speed.toLong(),
                    nameCharSequence = formatPaceText(unit, speed / 1000f)
                )
            }.toTypedArray())

            otherPreference?.run {
                // The summary formats the first selected speed id as a pace, or shows nothing when
                // none is set.
                summaryProvider = Preference.SummaryProvider<Preference> { _ ->
                    getFirstValue()?.let { formatPaceText(unit, it.toFloat() / 1000) }
                }

                // Copies the selection back into the speed list, so either list keeps both in
                // step.
                setOnPreferenceChangeListener { _, newValue ->
                    preference?.values = newValue as? Set<String>
                    true
                }
            }
        }
    }
}
