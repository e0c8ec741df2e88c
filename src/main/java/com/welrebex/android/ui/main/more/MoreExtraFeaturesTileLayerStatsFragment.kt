/*
 * Shows statistics for the selected tile layers as a preference list loaded from the
 * tileLayerStats XML resource. refreshStats does all the building: it empties the "container"
 * category, then adds one row per layer from getSelectedLayers and a trailing refresh button. It
 * runs once when the view is created and again through the callback given to onStateFragment each
 * time the layers state is observed.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import app.loadstate.onStateFragment
import app.more.MoreExtraFeaturesTileLayerStatsFragmentBase
import app.more.TileLayersViewModel
import app.resources.StringResources
import app.resources.XmlResources
import app.util.formatIsoDate as toFormattedDate
import com.welrebex.android.ui.common.preference.ButtonPreference
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MoreExtraFeaturesTileLayerStatsFragment : MoreExtraFeaturesTileLayerStatsFragmentBase() {
    private val viewModel: TileLayersViewModel by viewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(XmlResources.tileLayerStats, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This builds the list right away from the view model's current selection, before any
        // layers emission arrives.
        refreshStats()
        // The lambda passed to onStateFragment re-runs refreshStats; onStateFragment decides when
        // it is invoked.
        viewModel.layers.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(
                this,
            ) { refreshStats() }
        }
    }

    private fun refreshStats() {
        val container = findPreference<PreferenceCategory>("container")
        // refreshStats can run many times, so old rows are removed before new ones are added.
        container?.removeAll()
        // Each selected layer is destructured into its name, count and last-cleared time.
        viewModel.getSelectedLayers().forEach { (name: String, count: String, lastCleared: Long) ->
            if (container != null) {
                val p = Preference(requireContext()).apply {
                    setTitle(
                        HtmlCompat.fromHtml(
                            "$name<br/><b>$count</b>",
                            HtmlCompat.FROM_HTML_MODE_LEGACY,
                            null,
                            null
                        ),
                    )
                    // stored in seconds, formatted from milliseconds
                    val date = (lastCleared * 1_000).toFormattedDate()
                    // A lastCleared value of 1700000000 seconds becomes 1700000000000 ms before
                    // formatting.
                    setSummary(date)
                }
                container.addPreference(p)
            }
        }
        // The button is added only when there is at least one layer; getSelectedLayers is called
        // again here.
        if (viewModel.getSelectedLayers().isNotEmpty()) {
            if (container != null) {
                val p = ButtonPreference(requireContext()).apply {
                    // The explicit fragment receiver is needed because inside apply the receiver
                    // is the preference.
                    setTitle(this@MoreExtraFeaturesTileLayerStatsFragment.getString(StringResources.statsButtonTitle))
                    // The listener returns true so the click counts as handled.
                    setOnPreferenceClickListener { preference: Preference -> viewModel.refreshLayers()
                        true
                    }
                    setSelectable(false)
                }
                container.addPreference(p)
            }
        }
    }
}
