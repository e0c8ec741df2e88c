/*
 * Shows the downloaded map tiles for the current route or area as a list of download groups, each
 * row a card with thumbnails, progress and a delete or cancel action, and lets the user start
 * another download. Row clicks and the delete confirmation go out through navigation, and the
 * alert's positive result comes back through the shared request key and is handed to the view
 * model. The view model's downloads data drives the list, tips card and explorer card. Its
 * mediator data closes the dialog after a success.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import app.loadstate.dispatchFragment as handleResult
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import app.ui.map.DownloadSummaryDialogArgs
import app.ui.map.DownloadsViewModel
import app.ui.map.setPositiveListener
import app.util.boundsOf
import app.util.formatInstant as formatDate
import app.util.formatFileSize
import app.util.formatInstant
import app.util.formatPercentInt
import app.util.navigateFromFragment as navigate
import app.util.navigateUpFromFragment as navigateUp
import app.util.pluralString
import app.util.popBackStackFromFragment as popBackStack
import app.util.viewBinding
import coil.load
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrebex.android.R
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.Feature
import com.welrebex.android.databinding.DialogDownloadSummaryBinding
import app.ui.binding.ProgressCardBinding
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.main.route.RouteFragmentDirections
import app.loadstate.LoadState
import app.resources.AppDirections
import java.time.Instant
import java.time.format.FormatStyle
import javax.inject.Inject
import kotlin.random.Random

class DownloadSummaryDialog : HiltDownloadSummaryDialogBase(R.layout.dialog_download_summary) {

    @Inject lateinit var routeAdapterFactory: RouteAdapter.RouteAdapterFactory
    private val binding by viewBinding(DialogDownloadSummaryBinding::bind)
    private val viewModel by viewModels<DownloadsViewModel>()
    private val args by navArgs<DownloadSummaryDialogArgs>()
    @Inject lateinit var firebaseAnalytics: FirebaseAnalytics
    private var downloadAdapter: DownloadListAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads back the extras that onDeleteClick packed into the alert: the whole group under
        // "download" and whether it was the only row under "lastDownload".
        setPositiveListener(requestKey) { result ->
            BundleCompat.getParcelableArrayList(result, "download", Download::class.java)?.let { viewModel.submitDownloads(it, result.getBoolean("lastDownload")) }
        }

        binding.header.setOnCloseButtonClickListener { onCloseClick(it) }
        // Route mode and area mode share this dialog, so the title, list title and button label
        // are each picked by mode.
        binding.header.title = getString(if (viewModel.isRouteMode()) R.string.download_summary_title_route else R.string.download_summary_title_area)
        binding.listTitle.visibility = if (viewModel.isRouteMode()) View.VISIBLE else View.GONE
        binding.explorerCard.navController = findNavController()
        binding.button.text = getString(if (viewModel.isRouteMode()) R.string.download_summary_new_route else R.string.download_summary_new_area)
        binding.button.setOnClickListener { onNewDownloadClick(it) }
        binding.list.addItemDecoration(MaterialDividerItemDecoration(requireContext(), MaterialDividerItemDecoration.VERTICAL))
        binding.list.adapter = DownloadListAdapter().apply { downloadAdapter = this }
        // The explorer card depends on capabilities and on downloads, so both observers refresh
        // it.
        viewModel.getCapabilities().observe(viewLifecycleOwner) { updateExplorerCard() }
        viewModel.getDownloadsData().observe(viewLifecycleOwner) { (downloads, route) ->
            updateExplorerCard()
            // The {x} placeholder becomes the route name, or nothing when there is no route,
            // before the text is parsed as HTML.
            binding.listTitle.text = HtmlCompat.fromHtml(getString(R.string.download_summary_route_list_title).replace("{x}", route?.name ?: ""), HtmlCompat.FROM_HTML_MODE_COMPACT)
            downloadAdapter?.submitList(downloads)
            // Once shown, the tips card stays visible
            binding.tipsCard.visibility = if (binding.tipsCard.visibility == View.VISIBLE || (viewModel.isAreaMode() && downloads.size == 1 && downloads.first().any { it.progress != 100 })) View.VISIBLE else View.GONE
            binding.buttonIconExplorer.visibility = if (viewModel.isLimitReached()) View.VISIBLE else View.GONE
        }
        // On success the pop is deferred to the view's next pre-draw pass and removes this dialog
        // from the back stack too.
        viewModel.getMediatorData().observe(viewLifecycleOwner) { (it as LoadState).handleResult(this) { success ->
            if (success == true) requireView().doOnPreDraw { popBackStack(R.id.downloadSummaryDialog, true) }
        } }
    }

    private fun updateExplorerCard() {
        binding.explorerCard.visibility = if (viewModel.isLimitReached()) View.VISIBLE else View.GONE
        // A null route limit is passed as 0 to the plural string.
        binding.explorerCard.message = requireContext().pluralString(viewModel.getMaxRoutes() ?: 0, if (viewModel.isRouteMode()) R.string.explorer_limit_routes else R.string.explorer_limit_area, R.string.explorer_limit_hint)
        binding.explorerCard.feature = if (viewModel.isRouteMode()) Feature.TilesDownloadMaxNbRoutes else Feature.TilesDownloadMaxNbArea
    }

    private fun onCloseClick(view: View) = navigateUp()

    private fun onNewDownloadClick(view: View) {
        firebaseAnalytics.logEvent(if (viewModel.isAreaMode()) "area_map_launch_new_download" else "route_map_launch_new_download", Bundle())
        when {
            // At the limit the button leads to the feature screen for the current mode instead of
            // a new download.
            viewModel.isLimitReached() -> navigate(RouteFragmentDirections.navigateToFeature(if (viewModel.isRouteMode()) Feature.TilesDownloadMaxNbRoutes else Feature.TilesDownloadMaxNbArea))
            else -> openDownloadDialog()
        }
    }

    private fun openDownloadDialog() {
        if (viewModel.isRouteMode()) {
            // Without a current route the id falls back to 0 and the bounds to null.
            val routeId = viewModel.getCurrentRoute()?.id ?: 0L
            val mapBounds = viewModel.getCurrentRoute()?.polyline?.boundsOf()
            navigate(DialogDirections.createMapRegionDialog(routeId, mapBounds))
        } else navigate(DialogDirections.createDownloadDialog(point = args.point, scale = args.zoom))
    }

    /**
     * Each list item is a whole group of downloads, and two items count as the same row only when
     * their id lists match in order. getChangePayload always returns true, so a content change
     * arrives with a payload and the row is rebound in place. Contents compare ids, progress with
     * null as 0, and names with null as blank.
     */
    private inner class DownloadListAdapter : BaseListAdapter<List<Download>>(diffCallback = object : DiffUtil.ItemCallback<List<Download>>() {
        override fun getChangePayload(oldItem: List<Download>, newItem: List<Download>) = true
        override fun areItemsTheSame(oldItem: List<Download>, newItem: List<Download>) = oldItem.map { it.id } == newItem.map { it.id }
        override fun areContentsTheSame(oldItem: List<Download>, newItem: List<Download>) =
            oldItem.map { it.id } == newItem.map { it.id } && oldItem.map { it.progress ?: 0 } == newItem.map { it.progress ?: 0 } && oldItem.map { it.name ?: "" } == newItem.map { it.name ?: "" }
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            DownloadViewHolder(ProgressCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
            // Without a payload the base class binds the row; with one, the holder rebinds the
            // current item directly.
            if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
            else (holder as DownloadViewHolder).bindDownloads(getItem(position))
        }
    }

    private inner class DownloadViewHolder(private val itemBinding: ProgressCardBinding) : BaseViewHolder(itemBinding.root) {
        init {
            // Only area rows open the download dialog on tap.
            if (viewModel.isAreaMode()) itemBinding.root.setOnClickListener { onSummaryClick(it) }
            itemBinding.actionButton.setOnClickListener { onDeleteClick(it) }
        }

        /**
         * The first download of the group is the main one and the rest go along as extras, so a
         * group [A, B, C] opens A with [B, C].
         */
        private fun onSummaryClick(view: View) {
            getItem<List<Download>>()?.let {
                val download = it.first()
                val otherDownloads = it.toMutableList().apply { removeAt(0) }.toTypedArray()
                navigate(DialogDirections.createDownloadDialog(download = download, downloads = otherDownloads))
            }
        }

        private fun onDeleteClick(view: View) {
            getItem<List<Download>>()?.let {
                // lastDownload is true when this group is the adapter's only row; requestKey ties
                // the answer back to the listener set in onViewCreated.
                navigate(AppDirections.alertDialog(titleRes = R.string.delete_download_title, messageRes = R.string.delete_download_message, negativeButtonRes = R.string.delete_download_cancel, positiveButtonRes = R.string.delete_download_confirm, extras = bundleOf("download" to ArrayList(it), "lastDownload" to (downloadAdapter?.itemCount == 1)), requestCode = requestKey))
            }
        }

        /**
         * Fills the card from the group's first download. A tile layer id that does not parse as a
         * number skips the texts and thumbnails entirely, but progress and the title are still
         * set. The fallback name runs when either the provider or its layer is not found, because
         * the inner let yields null when the layer is missing.
         */
        override fun bind() {
            getItem<List<Download>>()?.let { downloads ->
                downloads.first().tileLayerId?.toLongOrNull()?.let { tileLayerId ->
                    itemBinding.detailText.text = if (viewModel.isRouteMode()) viewModel.findTileProvider(tileLayerId)?.label else downloads.first().name
                    // Thumbnails of layers the view model does not report as present are dimmed to
                    // 0.3.
                    itemBinding.thumbnailView.alpha = if (viewModel.hasTileLayer(tileLayerId)) 1.0f else 0.3f
                    viewModel.findTileProvider(tileLayerId)?.let { tileProvider ->
                        viewModel.findTileProviderLayer(tileLayerId)?.let { tileProviderLayer ->
                            itemBinding.thumbnailView.load(tileProviderLayer.thumbnail) { crossfade(false) }
                            itemBinding.subtitleText.text = if (viewModel.isRouteMode()) tileProviderLayer.label
                            else HtmlCompat.fromHtml("${tileProvider.label}, ${downloads.first().tileLayerName}<small>${if (downloads.size > 1) "<br/>" + downloads.toMutableList().apply { reverse() }.joinToString(", ") { it.tileLayerName ?: "" } else ""}</small>", HtmlCompat.FROM_HTML_MODE_COMPACT)
                        }
                    } ?: run {
                        // A blank or missing name is replaced by the default label dated with the
                        // current time, not with the download's date.
                        itemBinding.detailText.text = downloads.first().name?.takeIf { n -> n.isNotBlank() } ?: getString(R.string.download_default_name).replace("{date}", Instant.now().formatInstant(FormatStyle.SHORT))
                    }
                    // Stacked overlays show the thumbnails of the following downloads of the group
                    itemBinding.coverView.visibility = if (downloads.size < 2) View.INVISIBLE else View.VISIBLE
                    // INVISIBLE rather than GONE keeps the stacked overlay positions fixed; a
                    // group of three shows the cover and badge but not the avatar.
                    itemBinding.badgeView.visibility = if (downloads.size < 3) View.INVISIBLE else View.VISIBLE
                    itemBinding.avatarView.visibility = if (downloads.size < 4) View.INVISIBLE else View.VISIBLE
                    // Each overlay loads the thumbnail of the download at its own index, so index
                    // 1 feeds the cover, 2 the badge and 3 the avatar.
                    downloads.getOrNull(1)?.tileLayerId?.toLongOrNull()?.let {
                        viewModel.findTileProviderLayer(it)?.let { tileProviderLayer -> itemBinding.coverView.load(tileProviderLayer.thumbnail) }
                    }
                    downloads.getOrNull(2)?.tileLayerId?.toLongOrNull()?.let {
                        viewModel.findTileProviderLayer(it)?.let { tileProviderLayer -> itemBinding.badgeView.load(tileProviderLayer.thumbnail) }
                    }
                    downloads.getOrNull(3)?.tileLayerId?.toLongOrNull()?.let {
                        viewModel.findTileProviderLayer(it)?.let { tileProviderLayer -> itemBinding.avatarView.load(tileProviderLayer.thumbnail) }
                    }
                }
                // Integer average with null counted as 0, so progresses 100 and 50 give 75, and
                // 100 with null gives 50.
                val progress = downloads.sumOf { it.progress ?: 0 } / downloads.size
                // Status shows only while the average is below 100 and every download reports
                // progress; any null hides it, whatever the average.
                val statusVisibility = progress != 100 && downloads.all { it.progress != null }
                itemBinding.statusText.visibility = if (statusVisibility) View.VISIBLE else View.GONE
                itemBinding.statusText.text = progress.formatPercentInt
                itemBinding.progressIndicator.visibility = if (statusVisibility) View.VISIBLE else View.GONE
                itemBinding.progressIndicator.progress = progress
                // Area rows show the button only while downloading, where it cancels; route rows
                // always show it, and it deletes once complete.
                itemBinding.actionButton.visibility = if (viewModel.isRouteMode() || statusVisibility) View.VISIBLE else View.GONE
                itemBinding.actionButton.icon = AppCompatResources.getDrawable(requireContext(), if (statusVisibility) R.drawable.ic_download_cancel else R.drawable.ic_download_delete)
                // The size line is the group's average size, the sum divided by the count.
                itemBinding.titleText.text = getString(R.string.download_date_label).replace("{date}", downloads.first().date?.formatDate(FormatStyle.SHORT) ?: "?") + "\n" + (downloads.sumOf { it.size } / downloads.size).formatFileSize(requireContext())
            }
        }

        /**
         * Payload rebinds reuse the full bind, which reads the holder's current item rather than
         * the argument.
         */
        fun bindDownloads(item: List<Download>) = bind()
    }

    companion object {

        /**
         * Chosen once per process, so every instance of this dialog uses the same key for the
         * alert's request code and its positive listener.
         */
        private val requestKey = Random.nextInt()
    }
}
