/*
 * Lists downloads in a preference screen with two categories: "areas", for groups whose first
 * download has no routeId, and "routes", which holds one sub-category per route. Each emission of
 * groupedDownloads reconciles the existing preference tree rather than rebuilding it. First it
 * drops every preference whose key matches no group's first download id, then it adds or updates
 * one DownloadPreference per group. Clicking an area opens its download screen. Clicking a route
 * download asks for confirmation, and the dialog's positive result comes back through
 * setPositiveListener under REQUEST_CODE, where the downloads are deleted through the view model.
 */
package com.welrebex.android.ui.main.more

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.welrebex.android.data.model.Download
import com.welrebex.android.ui.common.preference.DownloadPreference
import com.welrebex.android.ui.main.route.RouteFragmentDirections
import app.ui.map.setPositiveListener
import app.loadstate.onStateFragment
import app.more.MoreDownloadsViewModel
import app.more.MoreDownloadsFragmentBase
import app.resources.LayoutResources
import app.resources.StringResources
import app.resources.XmlResources
import app.util.formatFileSize
import app.util.formatPercentInt
import app.util.navigateFromFragment as navigateFromFragmentWithDefaults

class MoreDownloadsFragment : MoreDownloadsFragmentBase() {

    private val viewModel: MoreDownloadsViewModel by viewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // rootKey is ignored, so the whole XML hierarchy is always inflated.
        setPreferencesFromResource(XmlResources.more_downloads, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.navigation.isGone = true

        val areas = findPreference<PreferenceCategory>("areas")
        val routes = findPreference<PreferenceCategory>("routes")
        // The list arrives under the same "download" key the click handler below puts into the
        // dialog bundle; if it is absent, nothing is deleted.
        setPositiveListener(REQUEST_CODE) {
            BundleCompat.getParcelableArrayList(it, "download", Download::class.java)?.let { download ->
                viewModel.deleteDownloads(download)
            }
        }
        // Every group is read through first(), so each group emitted must be non-empty.
        viewModel.groupedDownloads.observe(viewLifecycleOwner) { groupedDownloads ->
            val filteredAreas = groupedDownloads.filter { it.first().routeId == null }
            val filteredRoutes = groupedDownloads.filter { it.first().routeId != null }

            if (filteredAreas.isEmpty()) {
                areas?.setSummary(StringResources.no_downloads)
            } else {
                // Assigning an empty string clears the "no downloads" text once at least one
                // download exists.
                areas?.summary = ""
            }
            if (filteredRoutes.isEmpty()) {
                routes?.setSummary(StringResources.no_downloads)
            } else {
                routes?.summary = ""
            }

            // Stale preferences are collected first and removed after the loop, because removing
            // while indexing by i would shift later children and skip some.
            val removeAreas = mutableListOf<Preference>()

            // A child is kept when its key equals the id of some group's first download; for
            // example, key "42" survives while a group starting with id 42 exists.
            for (i in 0 until (areas?.preferenceCount ?: 0)) {
                filteredAreas.firstOrNull { it.first().id.toString() == areas?.getPreference(i)?.key }
                    ?: areas?.getPreference(i)?.let { removeAreas.add(it) }
            }
            removeAreas.forEach {
                areas?.removePreference(it)
            }
            // The list is cleared and reused to collect whole route categories for removal.
            removeAreas.clear()

            // Route categories left without any download are removed as a whole.
            for (i in 0 until (routes?.preferenceCount ?: 0)) {
                // The cast relies on every direct child of routes being a PreferenceCategory, as
                // created further down.
                val preferenceCategory = routes?.getPreference(i) as PreferenceCategory
                val removeRoutesDownloads = mutableListOf<Preference>()
                for (j in 0 until preferenceCategory.preferenceCount) {
                    filteredRoutes.firstOrNull { it.first().id.toString() == preferenceCategory.getPreference(j).key }
                        ?: removeRoutesDownloads.add(preferenceCategory.getPreference(j))
                }
                // The count is compared before the children are removed; for example, a category
                // with 2 stale downloads out of 2 is dropped whole.
                if (removeRoutesDownloads.size == preferenceCategory.preferenceCount) {
                    removeAreas.add(preferenceCategory)
                }
                removeRoutesDownloads.forEach {
                    preferenceCategory.removePreference(it)
                }
            }
            removeAreas.forEach {
                routes?.removePreference(it)
            }

            groupedDownloads.forEach { downloads ->
                val downloadActualCategory = if (downloads.first().routeId == null) {
                    areas
                } else {
                    routes
                }
                // For a route group this looks up or creates the sub-category keyed "route" plus
                // the routeId (e.g. "route7"). For an area group it yields null and falls back to
                // areas itself.
                val routePreference =
                    downloadActualCategory?.findPreference<PreferenceCategory>("route${downloads.first().routeId}")
                        ?: (if (downloads.first().routeId != null) {
                            PreferenceCategory(requireContext()).apply {
                                key = "route${downloads.first().routeId}"
                                summary = HtmlCompat.fromHtml(
                                    "<b>${downloads.first().name}</b>",
                                    HtmlCompat.FROM_HTML_MODE_COMPACT
                                )
                            }.also { downloadActualCategory?.addPreference(it) }
                        } else {
                            null
                        })
                        ?: downloadActualCategory

                // An existing preference is reused, so its layout is set only on creation. Its
                // title and click handling (a renamed area), the summary and progress below are
                // refreshed on every emission.
                val preference = (routePreference?.findPreference<DownloadPreference>(downloads.first().id.toString())
                    ?: DownloadPreference(requireContext()).also {
                        routePreference?.addPreference(it)
                        it.layoutResource = if (downloadActualCategory == areas) {
                            LayoutResources.preference_download_area
                        } else {
                            LayoutResources.preference_download_route
                        }
                        it.isIconSpaceReserved = downloadActualCategory == areas
                        it.key = downloads.first().id.toString()
                        // Not persistent, so nothing is written to SharedPreferences for this key.
                        it.isPersistent = false
                    }).also {
                        // For routes, the title is the tile provider's label when tileLayerId
                        // parses as a Long and a provider is found; otherwise it is the download's
                        // name.
                        it.title =
                            if (downloadActualCategory == areas) downloads.first().name else (downloads.first().tileLayerId?.toLongOrNull()
                                ?.let { id ->
                                    viewModel.getTileProvider(id)?.label
                                } ?: downloads.first().name)
                        it.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                            if (downloadActualCategory == areas) {
                                // The first download is passed on its own and the whole group is
                                // passed in reverse order.
                                navigateFromFragmentWithDefaults(
                                    RouteFragmentDirections.navigateToDownload(
                                        downloads.first(),
                                        downloads.toMutableList().apply { reverse() }.toTypedArray()
                                    )
                                )
                            } else {
                                navigateFromFragmentWithDefaults(
                                    MoreDownloadsFragmentDirections.actionShowDialog(
                                        titleRes = StringResources.delete_downloads_title,
                                        messageRes = StringResources.delete_downloads_message,
                                        positiveButtonRes = StringResources.delete,
                                        negativeButtonRes = StringResources.cancel,
                                        bundle = bundleOf("download" to ArrayList(downloads)),
                                        requestCode = REQUEST_CODE
                                    )
                                )
                            }
                            return@OnPreferenceClickListener true
                        }
                    }


                // The summary joins the provider label with ", " (areas only), the tile layer
                // names, and a failed-tiles line. For example, label "Topo", names "x" and "y",
                // and 3 failed of 200 gives "Topo, x, y" plus a line with 3 and 200. A blank
                // result becomes null, which hides the summary.
                preference.summary = String.format(
                    "%s%s%s",
                    if (downloadActualCategory == areas) (downloads.first().tileLayerId?.toLongOrNull()?.let { id ->
                        viewModel.getTileProvider(id)
                    }?.label?.let { "$it, " } ?: "") else "",
                    downloads.mapNotNull { it.tileLayerName }.joinToString(", ") { it },
                    if (downloads.sumOf { it.failedTileCount } > 0)
                        "\n${getString(StringResources.download_failed_tiles).replace("{error_count}", downloads.sumOf { it.failedTileCount }.toString()).replace("{total}", downloads.sumOf { it.totalTiles }.toString())}"
                    else ""
                ).takeIf{ it.isNotBlank() }

                // Integer average in which a null progress counts as 0; 100 and 50 give 75, and 99
                // and 100 give 99, not 100.
                val prog = downloads.sumOf { it.progress ?: 0 } / downloads.size
                // Only at an average of 100 is the average size shown; below that the percentage
                // is shown when a tile layer is set, otherwise nothing.
                preference.setText2(

                    if (prog == 100) (
                        downloads.sumOf { it.size } / downloads.size).formatFileSize(
                        requireContext()
                    )
                    else if (downloads.first().tileLayerId != null) prog.formatPercentInt
                    else ""
                )
            }
        }

        // Loading and error state is handled separately from the list content.
        viewModel.groupedDownloadsState.observe(viewLifecycleOwner) {
            it.onStateFragment(this)
        }
    }

    /**
     * The same REQUEST_CODE is used to send the delete dialog and to register its positive
     * listener, so the two match.
     */
    companion object {

        /**
         * Derived from the class name, so it stays the same across process restarts.
         */
        private val REQUEST_CODE = MoreDownloadsFragment::class.java.name.hashCode()
    }
}
