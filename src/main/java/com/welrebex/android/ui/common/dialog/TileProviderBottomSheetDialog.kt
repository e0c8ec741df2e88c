/*
 * Shows a bottom sheet for picking a map tile provider layer and overlay layers, with optional
 * tabs for saved routes and point-of-interest toggles. The view model supplies the providers,
 * holds the selected layer and overlay set as LiveData, and feeds a paged route list. Provider
 * data is flattened into typed rows for a grid, and each row's view holder follows the selection
 * LiveData while it is on screen. The three tab pages sit side by side and are shifted
 * horizontally by the selected tab index, which is kept in the view model.
 */
package com.welrebex.android.ui.common.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.welrebex.android.NavGraphDirections
import com.welrebex.android.R
import com.welrebex.android.data.model.Folder
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.data.model.TileProvider
import com.welrebex.android.data.model.TileProviderLayer
import com.f2prateek.rx.preferences2.Preference
import com.welrebex.android.databinding.DialogTileProviderBinding
import com.welrebex.android.databinding.ItemLayerBinding
import com.welrebex.android.databinding.ItemPoiBinding
import com.welrebex.android.databinding.ItemPoiGroupBinding
import com.welrebex.android.databinding.ItemTileProviderBinding
import com.welrebex.android.databinding.ItemTileProviderLayerBinding
import com.welrebex.android.databinding.ItemTileProviderLayerOverlaysBinding
import util.defaultAnimationDuration
import app.util.navigateFromFragment as navigateTo
import app.ui.map.MapLayersDialogArgs as TileProviderBottomSheetDialogArgs
import com.welrebex.android.ext.setupDialogWindow
import app.util.showFragmentError as showError
import app.util.viewBinding
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import com.welrebex.android.ui.common.adapter.RouteAdapter
import androidx.activity.result.contract.ActivityResultContracts.OpenDocument as OpenDocumentContract
import app.loadstate.onStateFragment
import app.ui.list.PagingLoadStateAdapter as LoadStateFooterAdapter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Implements the route adapter's action listener so the embedded route list reports its clicks and
 * deletions to this dialog.
 */
@AndroidEntryPoint
class TileProviderBottomSheetDialog : Hilt_TileProviderBottomSheetDialog(),
    RouteAdapter.RouteActionListener {

    private val binding by viewBinding { DialogTileProviderBinding.bind(it) }

    /**
     * Navigation arguments that decide which tabs exist (allowRoutesTab, allowPoiTab) and, through
     * coordinateBounds, which providers are listed.
     */
    private val settings: TileProviderBottomSheetDialogArgs by navArgs()
    private val viewModel by viewModels<TileProviderBottomSheetViewModel>()

    @Inject
    lateinit var imageLoader: ImageLoader

    private inner class TileProviderViewHolder(private val binding: ItemTileProviderBinding) :
        BaseViewHolder(binding.root) {
        /**
         * Holds the image request started by the last bind, so a rebind or detach can cancel it
         * before a recycled row gets an image meant for another item.
         */
        private var cache: Disposable? = null

        override fun bind() {
            // The first row of the list gets no divider above it.
            binding.divider.isInvisible = bindingAdapterPosition == 0

            val row = getItem() as TileProviderRow.RowTileProvider?
            binding.title.text = row?.tileProvider?.label

            cache?.dispose()
            cache = this@TileProviderBottomSheetDialog.imageLoader.enqueue(
                ImageRequest.Builder(requireContext())
                    .data(row?.tileProvider?.logo)
                    .placeholder(R.drawable.dw_placeholder)
                    .error(R.drawable.dw_placeholder)
                    .target(binding.logo)
                    .build()
            )
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            // Records whether the image load was still running when the row left the window,
            // before the request is cancelled on the next line.
            reloadOnAttach = cache?.isDisposed == false
            cache?.dispose()
        }
    }

    private inner class LayerItemViewHolder(private val binding: ItemTileProviderLayerBinding) :
        BaseViewHolder(binding.root) {
        private var cache: Disposable? = null

        /**
         * Re-evaluates the check mark whenever the selected layer changes, comparing the new layer
         * with the layer of the row's current item.
         */
        private val observer = Observer<TileProviderLayer?> { layer ->
            binding.check.isSelected =
                layer == (getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer
        }

        override fun bind() {
            binding.title.text = (getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer?.label

            // Reads the current selection directly, because the observer is only registered once
            // the view is attached, after bind has run.
            val selectedTileProviderLayer = viewModel.tileProviderLayerLiveData.value
            binding.check.isSelected =
                selectedTileProviderLayer == (getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer

            // A tap only asks the view model to change the layer; the check marks update through
            // the LiveData observers of all visible rows.
            binding.check.setOnClickListener {
                (getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer?.let { layer ->
                    viewModel.setCurrentLayerId(layer.id)
                }
            }

            cache?.dispose()
            cache = imageLoader.enqueue(
                ImageRequest.Builder(requireContext())
                    .data((getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer?.thumbnail)
                    .placeholder(R.drawable.dw_placeholder)
                    .error(R.drawable.dw_placeholder)
                    .target(binding.image)
                    .build()
            )
        }

        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(v)
            // observeForever has no lifecycle owner, so registration is paired with removal on
            // detach; only attached rows listen for selection changes.
            viewModel.tileProviderLayerLiveData.observeForever(observer)
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            reloadOnAttach = cache?.isDisposed == false
            cache?.dispose()
            // Removing the observer here keeps detached or recycled rows from holding a reference
            // to the view model's LiveData.
            viewModel.tileProviderLayerLiveData.removeObserver(observer)
        }
    }

    private inner class LayerViewHolder(
        private val binding: ItemLayerBinding
    ) : BaseViewHolder(binding.root) {
        private var cache: Disposable? = null

        /**
         * Follows the set of active overlays so the check mark changes when an overlay is toggled
         * from any row.
         */
        private val observer = Observer<Set<TileProviderLayer>> { set -> onSetChanged(set) }

        override fun bind() {
            binding.title.text = (getItem() as TileProviderLayer?)?.label

            val selectedTileProviderLayers = viewModel.tileProviderOverlaysLiveData.value
            // Overlays are matched by id, not by equality; a null set before the first value
            // counts as not selected.
            binding.check.isSelected = selectedTileProviderLayers?.any { tileProviderLayer ->
                tileProviderLayer.id == (getItem() as TileProviderLayer?)?.id
            } ?: false

            // Toggles the overlay: removes it when already selected, adds it otherwise.
            binding.check.setOnClickListener {
                (getItem() as TileProviderLayer?)?.let { layer ->
                    val currentLayers = viewModel.tileProviderOverlaysLiveData.value
                    if (currentLayers?.any { tileProviderLayer -> tileProviderLayer.id == layer.id } == true) {
                        viewModel.removeOverlayLayer(layer.id)
                    } else {
                        viewModel.addOverlayLayer(layer.id)
                    }
                }
            }

            cache?.dispose()
            cache = imageLoader.enqueue(
                ImageRequest.Builder(requireContext())
                    .data((getItem() as TileProviderLayer?)?.thumbnail)
                    .placeholder(R.drawable.dw_placeholder)
                    .error(R.drawable.dw_placeholder)
                    .target(binding.image)
                    .build()
            )
        }

        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(v)
            viewModel.tileProviderOverlaysLiveData.observeForever(observer)
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            reloadOnAttach = cache?.isDisposed == false
            cache?.dispose()
            viewModel.tileProviderOverlaysLiveData.removeObserver(observer)
        }

        private fun onSetChanged(set: Set<TileProviderLayer>) {
            // Same id-based match as in bind, applied to each new overlay set.
            binding.check.isSelected = set.map { it.id }.contains((getItem() as TileProviderLayer?)?.id)
        }
    }

    /**
     * title and icon are resource ids; the preference stores whether this kind of point is shown.
     */
    private data class Poi(val title: Int, val icon: Int, val preference: Preference<Boolean>)

    enum class TileProviderType {
        TILE_PROVIDER,
        TILE_PROVIDER_LAYER,
        TILE_PROVIDER_LAYER_OVERLAYS
    }

    /**
     * The type of each row becomes its adapter view type through the enum ordinal, which
     * onCreateViewHolder and the span lookup both read.
     */
    sealed class TileProviderRow(val type: TileProviderType) {
        data class RowTileProvider(val tileProvider: TileProvider) :
            TileProviderRow(TileProviderType.TILE_PROVIDER)

        data class RowTileProviderLayer(val tileProviderLayer: TileProviderLayer) :
            TileProviderRow(TileProviderType.TILE_PROVIDER_LAYER)

        data class RowTileProviderLayerOverlays(val tileProviderLayerOverlays: List<TileProviderLayer>) :
            TileProviderRow(TileProviderType.TILE_PROVIDER_LAYER_OVERLAYS)
    }

    enum class PoiType {
        POI_GROUP,
        POI
    }

    /**
     * Rows of the points-of-interest list: group headers span the full grid width, toggles take
     * one column.
     */
    private sealed class PoiRow(val type: PoiType) {
        data class RowPoi(val poi: Poi) : PoiRow(PoiType.POI)
        data class RowPoiGroup(val title: String) : PoiRow(PoiType.POI_GROUP)
    }

    private inner class PoiGroupViewHolder(private val binding: ItemPoiGroupBinding) :
        BaseViewHolder(binding.root) {
        override fun bind() {
            val group = getItem() as PoiRow.RowPoiGroup?
            binding.root.text = group?.title
        }
    }

    private inner class PoiViewHolder(private val binding: ItemPoiBinding) : BaseViewHolder(binding.root) {
        init {
            // The listener is added once per holder and reads the item at change time, so it
            // writes to the preference of whichever row is bound now.
            binding.root.addOnCheckedChangeListener { _, checked ->
                val poi = getItem() as PoiRow.RowPoi?
                poi?.poi?.preference?.set(checked)
            }
        }

        override fun bind() {
            // Rows of another type are left as they are.
            val poi = getItem() as PoiRow.RowPoi? ?: return

            binding.root.isChecked = poi.poi.preference.get()
            binding.root.setText(poi.poi.title)
            binding.root.setIconResource(poi.poi.icon)
        }
    }

    /**
     * Flattens providers into rows: per provider one header row, one row per layer, then one
     * overlays row if the provider has any overlays. A provider with 2 layers and 3 overlays gives
     * 4 rows: header, layer, layer, overlays.
     */
    inner class TileProviderAdapter(items: List<TileProvider>) :
        BaseListAdapter<TileProviderRow>(
            mutableListOf<TileProviderRow>().apply {
                // The OSM provider family is always listed first.
                items.sortedWith { a, b ->
                    when {
                        // Pushes providers of this family ahead of the others; any other pair
                        // compares equal, and since the sort is stable they keep their incoming
                        // order.
                        a.storeCodeFamily == "com.welrebex.osm" -> -1
                        b.storeCodeFamily == "com.welrebex.osm" -> 1
                        else -> 0
                    }
                }.forEach {
                    add(TileProviderRow.RowTileProvider(it))
                    for (layer in it.layers) {
                        add(TileProviderRow.RowTileProviderLayer(layer))
                    }
                    // A null or empty overlay list adds no overlays row, so no empty grid is
                    // shown.
                    it.overlays?.let { overlays ->
                        if (overlays.isNotEmpty()) {
                            add(TileProviderRow.RowTileProviderLayerOverlays(overlays))
                        }
                    }
                }
            }
        ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return when (viewType) {
                // The view type is the ordinal of TileProviderType from getItemViewType; any type
                // other than the first two falls through to the overlays holder.
                TileProviderType.TILE_PROVIDER.ordinal -> TileProviderViewHolder(
                    ItemTileProviderBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                TileProviderType.TILE_PROVIDER_LAYER.ordinal -> LayerItemViewHolder(
                    ItemTileProviderLayerBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                else -> OverlaysViewHolder(
                    ItemTileProviderLayerOverlaysBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Returns the row's TileProviderType ordinal, which both onCreateViewHolder and
            // TileProvidersLookup rely on.
            return getItem(position).type.ordinal
        }
    }

    private inner class OverlaysViewHolder(private val binding: ItemTileProviderLayerOverlaysBinding) :
        BaseViewHolder(binding.root) {
        /**
         * The nested overlays grid shows four thumbnails per line.
         */
        init {
            (binding.list.layoutManager as? GridLayoutManager)?.spanCount = 4
        }

        override fun bind() {
            val overlays = getItem() as TileProviderRow.RowTileProviderLayerOverlays? ?: return

            // A fresh adapter is built on every bind, so the nested grid always reflects the
            // overlay list of the row now bound.
            binding.list.adapter =
                this@TileProviderBottomSheetDialog.OverlaysAdapter(
                    overlays.tileProviderLayerOverlays
                )
        }
    }

    private inner class OverlaysAdapter(items: List<TileProviderLayer>) :
        BaseListAdapter<TileProviderLayer>(items) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerViewHolder {
            return LayerViewHolder(
                ItemLayerBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * A fixed list of five rows, built when the adapter is created: a group header, two toggles, a
     * second header and one more toggle. getString and viewModel are read at that point, so it
     * must be created while the fragment is attached.
     */
    private inner class PoiAdapter : BaseListAdapter<PoiRow>(
        mutableListOf<PoiRow>().apply {
            add(PoiRow.RowPoiGroup(getString(R.string.POI_TAB_IN_TOUR_TITLE)))
            add(
                PoiRow.RowPoi(
                    Poi(
                        R.string.POI_IN_TOUR_MUL_TITLE,
                        R.drawable.ao_mul,
                        viewModel.showPoiPassMulPreference
                    )
                )
            )
            add(
                PoiRow.RowPoi(
                    Poi(
                        R.string.POI_IN_TOUR_ROAD_CNT_TITLE,
                        R.drawable.ao_object_road_small,
                        viewModel.showPoiPassRoadPreference
                    )
                )
            )
            add(PoiRow.RowPoiGroup(getString(R.string.POI_TAB_OFF_TOUR_TITLE)))
            add(
                PoiRow.RowPoi(
                    Poi(
                        R.string.POI_OFF_TOUR_MUL_TITLE,
                        R.drawable.ao_signpost,
                        viewModel.showPoiRoutePreference
                    )
                )
            )
        }
    ) {

        // Headers use the group holder; every other view type is treated as a toggle row.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return if (viewType == PoiType.POI_GROUP.ordinal) {
                PoiGroupViewHolder(
                    ItemPoiGroupBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            } else {
                PoiViewHolder(
                    ItemPoiBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }

        override fun getItemViewType(position: Int): Int {
            return getItem(position).type.ordinal
        }
    }

    @Inject
    lateinit var routeAdapterFactory: RouteAdapter.RouteAdapterFactory
    /**
     * Assigned in onViewCreated before its load-state listener is added and before route data is
     * submitted to it.
     */
    private lateinit var routeAdapter: RouteAdapter

    override fun getTheme(): Int = R.style.ThemeOverlay_App_BottomSheetDialog

    /**
     * Of the route list callbacks, only deleting a route has an effect here; clicks and highlights
     * are ignored.
     */
    override fun onFolderClick(folder: Folder, view: View) {
    }

    override fun onRouteClick(id: Long, view: View) {
    }

    override fun onRouteDelete(id: Long, view: View) {
        viewModel.reset()
    }

    override fun onRouteHighlighted(id: Long, view: View) {
    }

    override fun onFolderDelete(id: Long, view: View) {
    }

    /**
     * Activity result launchers have to be registered while the fragment is being created, so this
     * is done in a property initializer rather than in a click handler.
     */
    private val routePickerLauncher = registerForActivityResult(
        OpenDocumentContract()
    ) {
        onRouteFilePicked(it)
    }

    private fun onRouteFilePicked(uri: Uri?) {
        // The document picker gives a null uri when the user backs out; nothing is submitted then.
        if (uri == null) return

        viewModel.submitUri(uri)
    }

    private fun onAddProviderClick(v: View?) {
        // The sheet closes first, then the tile providers screen is opened.
        dismiss()
        navigateTo(
            NavGraphDirections.actionToTileProviders(),
            navOptions {
                // Removes an existing tile providers destination, itself included, from the back
                // stack so a new one replaces it instead of stacking a second copy.
                popUpTo(R.id.tile_providers_destination) {
                    inclusive = true
                }
            }
        )
    }

    private fun onAddRouteClick(v: View?) {
        try {
            // The picker accepts any application type and XML text files.
            routePickerLauncher.launch(
                arrayOf(
                    "application/*",
                    "text/xml"
                )
            )
        } catch (e: ActivityNotFoundException) {
            // Thrown when no app can handle the open-document request; the error is shown instead
            // of crashing.
            showError(e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_tile_provider, container, false)
    }

    override fun onStart() {
        super.onStart()
        setupDialogWindow(transparent = false, showActionBar = true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // With skipCollapsed the sheet opens fully expanded and, when dragged down, hides instead
        // of stopping at a collapsed height.
        dialog.behavior.skipCollapsed = true
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation from saved state the dialog closes at once instead of rebuilding its
        // pages.
        if (savedInstanceState != null) {
            dismiss()
        }

        // Without both the routes and the poi tab, the tab of the disallowed page is dropped.
        if ((!settings.allowRoutesTab || !settings.allowPoiTab) && binding.tabs.tabCount == 3) {
            // Tabs are providers, routes, points of interest. If routes are allowed the points tab
            // (index 2) goes, otherwise the routes tab (index 1). With neither allowed only index
            // 1 is removed, and the whole card is hidden further down.
            binding.tabs.removeTabAt(if (settings.allowRoutesTab) 2 else 1)
        }

        // The last separator and spacer only show when all three tabs are present.
        binding.tabLastSeparator.isGone = !(settings.allowRoutesTab && settings.allowPoiTab)
        binding.tabLastSpace.isGone = !(settings.allowRoutesTab && settings.allowPoiTab)

        (binding.providers.layoutManager as? GridLayoutManager)?.let { layoutManager ->
            layoutManager.spanCount = 3
            // Three columns: layer rows fill one column each and other rows the full width, see
            // TileProvidersLookup.
            layoutManager.spanSizeLookup = TileProvidersLookup()
        }
        // The provider page takes 55% of the screen height, rounded; on a 2000 px high screen that
        // is 1100 px.
        binding.providersContainer.updateLayoutParams {
            height =
                (resources.displayMetrics.heightPixels * 0.55).roundToInt()
        }

        binding.providers.adapter = TileProviderAdapter(
            viewModel.getAvailableTileProviders()
                .filter {
                    // Without coordinateBounds every provider is listed; otherwise only providers
                    // visible within that viewport are kept.
                    settings.coordinateBounds?.let { viewport -> it.isVisible(viewport) } ?: true
                }
        )

        // Hidden at first; the purchase-state observer below may keep it gone.
        binding.addProviderButton.isVisible = false
        binding.addProviderButton.setOnClickListener { onAddProviderClick(it) }

        binding.routesContainer.updateLayoutParams {
            height =
                (resources.displayMetrics.heightPixels * 0.55).roundToInt()
        }
        view.requestLayout()

        // The route adapter is built with the view model's thumbnail repository and preferred
        // unit, and reports actions back to this dialog.
        routeAdapter =
            routeAdapterFactory.create(
                viewModel.routeThumbnailRepository,
                RouteType.ROUTE,
                systemUnit = viewModel.getPreferredUnit(),
                listener = this
            )
        routeAdapter.addLoadStateListener { loadStates ->
            when (val value = loadStates.refresh) {
                is LoadState.NotLoading -> {
                    // Once a refresh finishes, the route total from the list metadata decides
                    // which of the empty-state views or the title show; a missing total counts as
                    // 0. All stay hidden when the routes tab is not allowed.
                    val total = viewModel.getListMeta()?.total ?: 0
                    binding.addRouteButton.visibility =
                        if (settings.allowRoutesTab && total == 0) View.VISIBLE else View.INVISIBLE
                    binding.routesInfo.visibility =
                        if (settings.allowRoutesTab && total == 0) View.VISIBLE else View.INVISIBLE
                    binding.routesTitle.visibility =
                        if (settings.allowRoutesTab && total != 0) View.VISIBLE else View.GONE
                    binding.routesTitleNone.visibility =
                        if (settings.allowRoutesTab && total == 0) View.VISIBLE else View.GONE
                }
                is LoadState.Error -> {
                    // A failed refresh is shown to the user; loading and other states change
                    // nothing.
                    showError(value.error)
                }
                else -> {
                }
            }
        }
        // Wraps the paged list so loading or error rows appear above and below it.
        binding.routes.adapter =
            routeAdapter.withLoadStateHeaderAndFooter(
                LoadStateFooterAdapter(routeAdapter, 1),
                LoadStateFooterAdapter(routeAdapter, 1)
            )

        binding.addRouteButton.setOnClickListener { onAddRouteClick(it) }

        (binding.poiList.layoutManager as? GridLayoutManager)?.let { layoutManager ->
            layoutManager.spanCount = 3
            layoutManager.spanSizeLookup = PoisLookup()
        }
        binding.poiList.adapter = PoiAdapter()

        // When neither routes nor points of interest are allowed, the whole card with the tabs is
        // hidden.
        binding.cardViewContainer.isGone = settings.allowPoiTab.not() && settings.allowRoutesTab.not()

        // Widths are only known after layout, so the starting offsets and the first showTab call
        // wait for the first pre-draw.
        view.doOnPreDraw {
            // The points page starts two page widths to the right when the routes page sits
            // between, otherwise one.
            binding.poiList.translationX =
                binding.poiList.width * if (settings.allowRoutesTab) 2f else 1f

            binding.routesContainer.translationX =
                binding.routes.width.toFloat()

            // Restores the saved tab without animation. The tab listener is added only afterwards,
            // so this programmatic select does not also run the animated path.
            binding.tabs.getTabAt(viewModel.getCurrentTabIndex())?.select()
            showTab(viewModel.getCurrentTabIndex())

            binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // A user tab change stores the new index and slides the pages.
                    showTab(tab.position, true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

            })
        }

        // Lets the shared load-state handling react to the view model's paged state for this
        // fragment.
        viewModel.pagedLiveData.observe(viewLifecycleOwner) {
            it.onStateFragment(this)
        }

        viewModel.routesLiveData.observe(viewLifecycleOwner) {
            // Paging data is bound to the view lifecycle, so a new view gets its own submission.
            routeAdapter.submitData(viewLifecycleOwner.lifecycle, it)
        }

        viewModel.purchaseStateLiveData.observe(viewLifecycleOwner) {
            // The add-provider button is gone when either the explorer or the pro purchase reports
            // itself active.
            binding.addProviderButton.isGone =
                it.explorer?.isActive() == true || it.pro?.isActive() == true
        }
    }

    private inner class TileProvidersLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val itemViewType = binding.providers.adapter?.getItemViewType(position)
            // With three spans, layer rows take one column so three layers fit per line; provider
            // headers and the overlays row take all three.
            return if (itemViewType == TileProviderType.TILE_PROVIDER_LAYER.ordinal) 1 else 3
        }
    }

    private inner class PoisLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val itemViewType = binding.poiList.adapter?.getItemViewType(position)
            // Group headers fill the three columns; each toggle takes one column.
            return if (itemViewType == PoiType.POI_GROUP.ordinal) 3 else 1
        }
    }

    private fun showTab(tab: Int, animated: Boolean = false) {
        // Stores the index so the same tab is shown when the view is rebuilt.
        viewModel.setCurrentTabIndex(tab)
        // Every allowed page is made visible first so the outgoing and incoming pages are both
        // drawn while they slide; applyTabVisibility hides the others afterwards.
        binding.providersContainer.isVisible = true
        binding.routesContainer.isInvisible = !settings.allowRoutesTab
        binding.poiList.isInvisible = !settings.allowPoiTab

        // Running animations are stopped before new ones start. The points animator's listener is
        // cleared before cancel so an older animation's end callback cannot apply the visibility
        // of a previous tab.
        binding.providersContainer.animate().cancel()
        binding.routesContainer.animate().cancel()
        binding.poiList.animate().setListener(null).cancel()

        // The pages sit side by side; each one is shifted by the selected tab's index.
        if (animated) {
            // With width W and tab 1 while routes are allowed, providers move to -W, routes to 0
            // and points to W; for tab 0 they sit at 0, W and 2W.
            binding.providersContainer.animate()
                .translationX(binding.root.width * -tab.toFloat())
                .setDuration(defaultAnimationDuration())
            binding.routesContainer.animate()
                .translationX(binding.root.width.toFloat() * (1 - tab))
                .setDuration(defaultAnimationDuration())
            binding.poiList.animate()
                .translationX(binding.root.width.toFloat() * ((if (settings.allowRoutesTab) 2 else 1) - tab))
                .setDuration(defaultAnimationDuration())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Runs only while the fragment still has a view, since the animation can
                        // end after the view is gone.
                        view?.let { applyTabVisibility(tab) }
                    }
                })
        } else {
            // Same offsets as the animated branch, applied at once, followed immediately by hiding
            // the pages not shown.
            binding.providersContainer.translationX = binding.root.width * -tab.toFloat()
            binding.routesContainer.translationX = binding.root.width.toFloat() * (1 - tab)
            binding.poiList.translationX =
                binding.root.width.toFloat() * ((if (settings.allowRoutesTab) 2 else 1) - tab)
            applyTabVisibility(tab)
        }
    }

    /**
     * Hides the pages that are not on screen after a move, keeping them invisible rather than gone
     * so they keep their layout width.
     */
    private fun applyTabVisibility(tab: Int) {
        if (tab == 0) {
            binding.routesContainer.isInvisible = true
            binding.poiList.isInvisible = true
        } else if (tab == 1 && settings.allowRoutesTab) {
            binding.providersContainer.isInvisible = true
            binding.poiList.isInvisible = true
        } else if (tab == 1 && !settings.allowRoutesTab || tab == 2) {
            binding.providersContainer.isInvisible = true
            binding.routesContainer.isInvisible = true
        }
    }
}
