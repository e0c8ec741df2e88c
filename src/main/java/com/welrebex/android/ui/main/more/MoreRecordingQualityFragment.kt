/*
 * Builds the recording-quality settings screen from an XML preference resource, then adjusts its
 * sliders and rows once the view exists. A single debug-settings flag decides which interval
 * slider is shown: the regular one or the testing one. The same flag also controls the interval
 * info row and the smallest-displacement category. Each slider gets one label position per step
 * and a formatter that maps the slider's float value to an enum entry's text.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.preference.Preference
import com.google.android.material.slider.LabelFormatter
import app.format.formatCompact
import app.resources.StringResources
import app.resources.XmlResources
import app.ui.settings.BasePreferenceFragment
import com.welrebex.android.ContextProvider
import com.welrebex.android.data.model.RecordingDataInterval
import com.welrebex.android.data.model.RecordingDataSmallestDisplacement
import com.welrebex.android.ui.common.preference.SliderPreference

/**
 * Fragment that displays the settings for the recording interval and smallest displacement.
 */
class MoreRecordingQualityFragment : BasePreferenceFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Passing null as the root key loads the whole preference hierarchy from the resource.
        setPreferencesFromResource(XmlResources.recordingQualityPreferences, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no item animator, rows hidden below are removed from the list without animation.
        listView.itemAnimator = null

        // Exactly one interval slider is visible: the regular one when this is false, the testing
        // one when it is true.
        val useTestingOptions = ContextProvider.isDebugSettingEnabled()

        findPreference<Preference>("SharedPreferencesHelper:settingsRecordingDataInterval")?.let { preference ->
            preference as SliderPreference
            preference.setVisible(useTestingOptions.not())
            // Labels sit at indices 0 to n-1 of the non-testing entries; for example, four such
            // entries give labels at 0, 1, 2 and 3.
            preference.labelValues = RecordingDataInterval.entries
                .filter { !it.testingOnly }
                .indices.map { it.toFloat() }
            // The value is used as an index into the same filtered list. An index past the end, or
            // an entry whose title is 0, gives an empty label; otherwise the title string is
            // wrapped in bold tags.
            preference.labelFormatter = LabelFormatter { value: Float ->
                RecordingDataInterval
                    .entries
                    .filter { !it.testingOnly }
                    .getOrNull(value.toInt())
                    ?.title
                    ?.takeIf { it > 0 }
                    ?.let { title -> getString(title) }
                    ?.let { str -> "<b>$str</b>" }
                    .orEmpty()
            }
        }

        findPreference<Preference>("interval_info")?.let { preference ->
            preference.setVisible(useTestingOptions.not())
            preference.setTitle(
                HtmlCompat.fromHtml(
                    getString(StringResources.recordingIntervalInfo),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            )
        }

        findPreference<Preference>("SharedPreferencesHelper:settingsRecordingDataIntervalTesting")?.let { preference ->
            preference as SliderPreference
            preference.setVisible(useTestingOptions)
            // There is one label per whole number from min to max; for example, min 0 and max 3
            // give 0, 1, 2 and 3.
            preference.labelValues = (preference.minValue.toInt()..preference.maxValue.toInt())
                .toList().map { it.toFloat() }
            val testingEnabled = useTestingOptions
            preference.labelFormatter = LabelFormatter { value: Float ->
                val interval = RecordingDataInterval.getOrDefault(value.toInt(), testingEnabled)
                // The milliseconds are converted to seconds before formatting; for example, 1500
                // ms becomes 1.5 and then gets an "s" suffix.
                val seconds = interval.milliseconds / 1000f
                seconds.formatCompact() + "s"
            }
        }

        // Only the category's visibility follows the flag, while the displacement slider inside it
        // is configured unconditionally.
        findPreference<Preference>("smallestDisplacementCategory")?.let {
            it.setVisible(useTestingOptions)
        }

        findPreference<Preference>("SharedPreferencesHelper:settingsRecordingDataSmallestDisplacement")?.let { preference ->
            preference as SliderPreference
            preference.labelValues = (preference.minValue.toInt()..preference.maxValue.toInt())
                .toList().map { it.toFloat() }
            // The displacement is truncated to whole meters; for example, 12.7 gives "12m".
            preference.labelFormatter = LabelFormatter { value: Float ->
                RecordingDataSmallestDisplacement
                    .getOrDefault(value.toInt())
                    .smallestDisplacement.toInt().toString() + "m"
            }
        }
    }
}
