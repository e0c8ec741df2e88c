/*
 * Shows finished tile downloads as a preference list loaded from the tileLayerDownloads XML
 * resource. When the view is created, it observes two LiveData streams from DownloadsViewModel.
 * Each completedDownloads emission rebuilds the "container" category, with one row per download
 * and a trailing Send button. The downloads load state is handed to onStateFragment, which gets
 * this fragment and no callback.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import app.loadstate.onStateFragment
import app.more.DownloadsViewModel
import app.more.MoreExtraFeaturesTileLayerDownloadsFragmentBase
import app.resources.XmlResources
import app.util.parseRoute
import com.google.gson.Gson
import com.welrebex.android.data.model.Download
import com.welrebex.android.ui.common.preference.ButtonPreference
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MoreExtraFeaturesTileLayerDownloadsFragment :
    MoreExtraFeaturesTileLayerDownloadsFragmentBase() {
    /**
     * Gson is used only to parse a download's routeData when the download has no name.
     */
    @Inject lateinit var gson: Gson

    private val viewModel: DownloadsViewModel by viewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(XmlResources.tileLayerDownloads, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.completedDownloads.observe(viewLifecycleOwner) { downloads: List<Download> ->
            val container = findPreference<PreferenceCategory>("container")
            // The category is cleared first, so each emission replaces the rows; without this,
            // every update would append duplicates.
            container?.removeAll()
            downloads.forEach { dl ->
                if (container != null) {
                    val p = Preference(requireContext()).apply {
                        // The title is the download name if set, otherwise the name parsed from
                        // routeData; if both are missing or the parse yields null, the title is
                        // null.
                        setTitle(
                            dl.name
                                ?: (
                                    dl.routeData?.let {
                                        it.parseRoute(gson)?.name
                                    }
                                    )
                        )
                        // For example, a download with no date and 120 tiles shows "Date :
                        // Unknown" on one line and "Tile count : 120" on the next.
                        setSummary("Date : ${dl.date?.toString() ?: "Unknown"}\nTile count : ${dl.totalTiles}")
                    }
                    container.addPreference(p)
                }
            }
            // The button is added after the loop, so it sits below every download row; an empty
            // list leaves the category with no rows at all.
            if (downloads.isNotEmpty()) {
                if (container != null) {
                    val p = ButtonPreference(requireContext()).apply {
                        setTitle("Send")
                        // The listener returns true to report the click as handled.
                        setOnPreferenceClickListener { preference: Preference -> viewModel.refreshDownloads()
                            true
                        }
                        setSelectable(false)
                    }
                    container.addPreference(p)
                }
            }
        }
        viewModel.downloads.observe(viewLifecycleOwner) { state ->
            state.onStateFragment(
                this,
            )
        }
    }
}
