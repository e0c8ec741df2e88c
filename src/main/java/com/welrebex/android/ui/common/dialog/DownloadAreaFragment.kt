/*
 * Shows a map page inside a dialog, where the user either frames a new area to download or
 * inspects an existing download, building on a base class that owns the map setup. The view model
 * is scoped to the parent fragment, so this page and its parent share the bounds, the download
 * state, the tile provider layer and name results. Observers registered in onViewCreated push
 * view-model changes into the buttons, the size label and the downloads layer on the map. Visible
 * bounds flow from updateViewport into the view model, which publishes validBoundsLiveData; a null
 * value there means the area is too large. When a download is already chosen, the map controls are
 * hidden and a list of rename and delete settings is shown instead, whose dialog results come back
 * through listeners on the parent fragment keyed by the companion request keys.
 */
package com.welrebex.android.ui.common.dialog

import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.doOnPreDraw
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.dsl.cameraOptions
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.plugin.gestures.gestures
import com.welrebex.android.R
import com.welrebex.android.databinding.FragmentDownloadAreaBinding
import com.welrebex.android.databinding.ItemDeleteIconBinding
import com.welrebex.android.databinding.ItemDownloadSettingBinding
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import app.ui.map.setPositiveListener as setFragmentResultListener
import app.ui.map.setPreferenceEditTextListener as setTextResultListener
import com.welrebex.android.ui.common.widget.CompassView
import com.welrebex.android.ui.main.map.MapFragmentDirections
import com.welrebex.android.ui.main.map.widget.MapAutoRecenter
import app.util.NonEmptyTextValidator as NameValidator
import app.util.snapshotWithWorkaround as getBitmap
import app.util.getVisibleCoordinateBounds
import app.util.countTilesInBounds as getTiles
import app.util.navigateFromFragment as navigateSafe
import app.util.navigateUpFromFragment as navigateUpSafe
import app.permissions.createRequest as registerForPermissionResult
import app.util.popBackStackFromFragment as popBackStackSafe
import app.loadstate.LoadState as Resource
import app.loadstate.dispatchFragment as handleEvent
import app.loadstate.dispatchFragment as handleResource
import app.util.screenCenterX
import app.util.screenCenterY
import app.util.showPermissionRationale
import com.welrebex.android.ui.common.dialog.showDownloadArea as addExistingDownloads
import app.util.viewBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlin.random.Random

@AndroidEntryPoint
class DownloadAreaFragment : HiltDownloadAreaFragmentBase(R.layout.fragment_download_area) {
    private val binding by viewBinding { FragmentDownloadAreaBinding.bind(it) }
    /**
     * One shared instance, so the object added in showOnboardingWhenLaidOut is the same one
     * removed in onDestinationChanged and onDestroyView; a fresh instance would not match on
     * removal.
     */
    private val onNavigationListener = NavigationListener()
    /**
     * Non-null only on API 33 and above; below that, onDownloadClick skips the permission step and
     * calls refreshAreas directly.
     */
    private val notificationPermissionLauncher = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerForPermissionResult("android.permission.POST_NOTIFICATIONS")
    } else {
        null
    }
    /**
     * Owned by the parent fragment, so its state outlives this child's view and is shared with the
     * parent; requireParentFragment throws if this fragment has no parent.
     */
    override val viewModel: DownloadAreaViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private var selectionEnabled = false

    private var autoRecenter: MapAutoRecenter? = null
    private var compassIcon: ImageView? = null
    override val compassView: CompassView? = null

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Deferred path for the onboarding, used when the dialog is not yet the current destination at
     * pre-draw time.
     */
    private inner class NavigationListener : NavController.OnDestinationChangedListener {

        override fun onDestinationChanged(
            controller: NavController,
            destination: NavDestination,
            arguments: Bundle?
        ) {
            // The conditions are checked again because they may have changed while waiting. The
            // listener removes itself only after showing, so the onboarding appears at most once
            // per registration; otherwise it stays registered until onDestroyView.
            if (destination.id == R.id.downloadAreaDialog && binding.areasButton.isVisible && viewModel.isDownloadDisabled()) {
                showDownloadOnboarding()
                findNavController().removeOnDestinationChangedListener(this)
            }
        }
    }

    /**
     * Passes the currently visible bounds so the tile provider dialog receives the area the user
     * is looking at.
     */
    private fun onTileProviderClick(view: View) {
        navigateSafe(
            DownloadAreaFragmentDirections.actionToTileProviderDialog(
                centerMapOn = binding.mapView.getMapboxMap().getVisibleCoordinateBounds()
            )
        )
    }

    private fun onDownloadClick(view: View) {
        firebaseAnalytics.logEvent("area_map_start_download") {}
        // Null bounds mean the framed area is too large: an information dialog is shown and the
        // method returns before any permission request or refresh.
        if (viewModel.validBoundsLiveData.value == null) {
            navigateSafe(
                DownloadAreaFragmentDirections.actionToConfirmDialog(
                    title = R.string.download_area_too_large_title,
                    message = R.string.download_area_too_large_message,
                    confirmButtonText = R.string.ok
                )
            )
            return
        }

        val launcher = notificationPermissionLauncher
        if (launcher != null) {
            // The first callback shows the rationale through the parent fragment; the other three
            // all end in refreshAreas, so the download proceeds in each of those outcomes.
            launcher.launch(
                { _, rationalePermissionLauncher ->
                    parentFragment?.showPermissionRationale(rationalePermissionLauncher)
                },
                { _, _ ->
                    viewModel.refreshAreas()
                },
                { _ ->
                    viewModel.refreshAreas()
                },
                {
                    viewModel.refreshAreas()
                }
            )
        } else {
            viewModel.refreshAreas()
        }
    }

    /**
     * The single step is anchored at the screen centre of the areas button, so the button must be
     * laid out first; both callers reach this only after doOnPreDraw or a destination change.
     */
    private fun showDownloadOnboarding() {
        navigateSafe(
            MapFragmentDirections.toFeatureDiscoveryAction(
                "SharedPreferencesHelper:downloadOnBoardingSeen",
                arrayOf(
                    FeatureDiscoveryStep(
                        featureButtonIcon = R.drawable.ic_download_areas,
                        screenX = binding.areasButton.screenCenterX(),
                        screenY = binding.areasButton.screenCenterY(),
                        titleRes = R.string.download_onboarding_title,
                        messageRes = R.string.download_onboarding_description
                    )
                )
            )
        )
    }

    /**
     * Shows the onboarding right away when the dialog is the current destination,
     * otherwise once it becomes the current destination.
     */
    private fun showOnboardingWhenLaidOut() {
        // Does nothing unless the areas button is visible and the view model reports downloads as
        // disabled.
        if (!binding.areasButton.isVisible || !viewModel.isDownloadDisabled()) {
            return
        }

        // Waits for the next pre-draw so the button's screen coordinates are valid. It then shows
        // the onboarding immediately if this dialog is current, and otherwise registers the
        // listener.
        requireView().doOnPreDraw {
            val destination = findNavController().currentDestination
            if (destination != null && destination.id == R.id.downloadAreaDialog) {
                showDownloadOnboarding()
            } else {
                findNavController().addOnDestinationChangedListener(onNavigationListener)
            }
        }
    }

    /**
     * The estimate counts tiles in the valid bounds from each layer's zoomMin up to
     * defaultZoomLevel, capped at that layer's zoomMax. It does this for the base layer and for
     * every overlay, multiplies each count by 20, sums them, then divides by 1024 and rounds. For
     * example, 300 base tiles and 100 overlay tiles give 8000, and 8000 / 1024 = 7.81, which shows
     * as 8.
     */
    private fun updateDownloadSize() {
        val tileProviderLayer = viewModel.actualTileProviderLayer
        val size = if (tileProviderLayer != null) {
            val area = viewModel.validBoundsLiveData.value
            if (area == null) {
                // The early return leaves the too-large text in place rather than overwriting it
                // with a size.
                binding.downloadButton.text = getString(R.string.download_area_too_large)
                return
            }
            area.getTiles(
                tileProviderLayer.zoomMin,
                viewModel.defaultZoomLevel.coerceAtMost(tileProviderLayer.zoomMax)
            ) * 20L + viewModel.actualTileProviderLayerOverlays.sumOf { layer ->
                area.getTiles(
                    layer.zoomMin,
                    viewModel.defaultZoomLevel.coerceAtMost(layer.zoomMax)
                ) * 20L
            }
        } else {
            // With no tile provider layer, the label shows 0.
            0L
        }

        binding.downloadButton.text = getString(R.string.download_size).replace("{x}", (size / 1024f).roundToInt().toString())
    }

    /**
     * If the style does not contain the layer yet, the safe call makes this a no-op.
     */
    private fun setLayerVisibility(visible: Boolean, style: Style) {
        style.getLayer("layerDownloads")?.visibility(
            if (visible) {
                Visibility.VISIBLE
            } else {
                Visibility.NONE
            }
        )
    }

    /**
     * Fires only when the current provider does not cover the queried area and no existing
     * download is being shown. In that case the provider layers are cleared and a snackbar names
     * the default layer, or shows an empty label if there is none.
     */
    override fun onFeatureQuery(area: CoordinateBounds) {
        val tileProvider = viewModel.actualTileProvider
        if (tileProvider != null && !tileProvider.isVisible(area) &&
            viewModel.getDownloadState().download == null
        ) {
            viewModel.clearTileProviderLayers()
            val snackbar = Snackbar.make(
                requireView(),
                getString(R.string.area_not_covered).replace(
                    "{x}",
                    viewModel.defaultTileProviderLayer?.label ?: ""
                ),
                Snackbar.LENGTH_LONG
            )
            // Anchoring lifts the snackbar above the view with id snackbar_anchor.
            snackbar.setAnchorView(R.id.snackbar_anchor)
            snackbar.show()
        }
    }

    /**
     * Because compassView is declared null here, this evaluates to false.
     */
    override val isCompassAvailable: Boolean get() = compassView != null

    override val snapshotView: ImageView? get() = compassIcon

    override val mapView: MapView get() = binding.mapView

    override val recenter: MapAutoRecenter? get() = autoRecenter

    override val tileProviderButton: MaterialButton get() = binding.tileProviderButton

    override val zoomInButton: MaterialButton get() = binding.zoomInButton

    override val zoomOutButton: MaterialButton get() = binding.zoomOutButton

    /**
     * When an existing download is shown but its tile layer is missing, the map becomes INVISIBLE
     * and keeps its layout space. The areas button follows the map's visibility.
     */
    override fun setupMap() {
        super.setupMap()
        val mapView = binding.mapView
        val tileProviderLayer = viewModel.actualTileProviderLayer
        if (tileProviderLayer != null) {
            mapView.visibility = if (!viewModel.hasTileLayer(tileProviderLayer.id) &&
                viewModel.getDownloadState().download != null
            ) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            binding.areasButton.isVisible = !mapView.isInvisible
        }
        // Rotation is turned off for this map.
        mapView.gestures.rotateEnabled = false

        // The camera is restored at pre-draw so the map already has a size when the saved point
        // and zoom are applied. It is skipped when no point is stored.
        requireView().doOnPreDraw {
            if (viewModel.getDownloadState().point != null) {
                mapView.getMapboxMap().setCamera(
                    cameraOptions {
                        center(viewModel.getDownloadState().point)
                        zoom(viewModel.getDownloadState().zoom.toDouble())
                    }
                )
            }
        }

        // Once the map has loaded, updateViewport pushes the first visible bounds into the view
        // model.
        mapView.getMapboxMap().addOnMapLoadedListener {
            updateViewport()
        }
    }

    fun isSelectionEnabled(): Boolean = selectionEnabled

    /**
     * The base class receives the button only while framing a new area, matching the visibility
     * set in onViewCreated.
     */
    override val myLocationButton: MaterialButton? get() = if (viewModel.getDownloadState().download == null) {
        binding.myLocationButton
    } else {
        null
    }

    override fun onStyleReady(style: Style) {
        super.onStyleReady(style)
        // These source and layer ids must match the ones used by setLayerVisibility and by
        // addExistingDownloads in the observers.
        style.addDownloadLayers(
            requireContext(),
            "sourceDownloads",
            "sourceSelectedDownloads",
            "layerDownloads",
            "layerSelectedFillDownloads",
            "layerSelectedOutlineDownloads"
        )
        // Reapplies the areas toggle, so a style that loads later still reflects the user's
        // choice.
        style.getLayer("layerDownloads")?.visibility(
            if (binding.areasButton.isChecked) {
                Visibility.VISIBLE
            } else {
                Visibility.NONE
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the deferred onboarding listener so it cannot touch this fragment's binding
        // after the view is gone. Removing a listener that was never added has no effect.
        findNavController().removeOnDestinationChangedListener(onNavigationListener)
    }

    override fun updateViewport() {
        super.updateViewport()

        // Bounds are tracked only while framing a new area; with an existing download they keep
        // their previous value.
        if (viewModel.getDownloadState().download == null) {
            viewModel.updateBounds(binding.mapView.getMapboxMap().getVisibleCoordinateBounds())
        }
    }

    override fun updateOverlayMargins(rect: Rect) {
        val padding = resources.getDimensionPixelSize(R.dimen.defaultMapPadding)
        // Any incoming margins are replaced with uniform default padding before the base class
        // applies them.
        rect.set(padding, padding, padding, padding)
        super.updateOverlayMargins(rect)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are registered on the parent fragment, which also owns the view model, and use
        // the same companion keys that the edit-text and confirm dialogs receive as requestKey.
        requireParentFragment().setTextResultListener(nameRequestKey) { name ->
            viewModel.setAreaName(name)
        }
        requireParentFragment().setFragmentResultListener(bundleRequestKey) {
            viewModel.triggerDeleteSelected()
        }

        binding.downloadMapInfo.isVisible = viewModel.getDownloadState().download == null
        // The button starts gone and is shown by the download observers only when more than two
        // matching downloads exist.
        binding.areasButton.isGone = true
        binding.areasButton.run {
            addOnCheckedChangeListener { _, checked ->
                firebaseAnalytics.logEvent("area_map_already_downloaded_show") {}
                // The visibility change is applied once the style is available, through the
                // getStyle callback.
                mapView.getMapboxMap().getStyle { style ->
                    setLayerVisibility(checked, style)
                }
            }
        }

        binding.myLocationButton.isVisible = viewModel.getDownloadState().download == null
        binding.tileProviderButton.isVisible = viewModel.getDownloadState().download == null
        binding.tileProviderButton.setOnClickListener {
            onTileProviderClick(it)
        }

        viewModel.isFullscreen = false

        binding.settingsList.addItemDecoration(
            MaterialDividerItemDecoration(requireContext(), MaterialDividerItemDecoration.VERTICAL)
        )
        // The settings list and the download button are mutually exclusive: the list appears only
        // for an existing download.
        binding.settingsList.isVisible = viewModel.getDownloadState().download != null
        binding.settingsList.adapter = DownloadSettingsAdapter(viewModel.getDownloadSettings())
        binding.downloadButton.isVisible = viewModel.getDownloadState().download == null
        binding.downloadButton.setOnClickListener {
            onDownloadClick(
                it
            )
        }

        // A null value switches on the too-large text and tints the compass stroke and icon with
        // the error colour; any other value uses the on-surface colour. The size label is then
        // recomputed.
        viewModel.validBoundsLiveData.observe(viewLifecycleOwner) { bounds ->
            binding.tooLargeText.isVisible = bounds == null

            val color = ColorStateList.valueOf(
                MaterialColors.getColor(
                    requireView(),
                    if (bounds == null) com.google.android.material.R.attr.colorError else com.google.android.material.R.attr.colorOnSurface
                )
            )

            binding.compassView.setStrokeColor(color)
            binding.compassIcon.imageTintList = color

            updateDownloadSize()
        }

        // This observer and the tile-layer observer below do the same work, because either value
        // may arrive first. Each proceeds only when the other already holds a value.
        viewModel.downloadState.observe(viewLifecycleOwner) { downloads ->
            viewModel.tileProviderLayerLiveData.value?.let {
                this@DownloadAreaFragment.run {
                    // Keeps downloads whose tileLayerId string equals the id of the current layer,
                    // held as the pair's second element.
                    val filtered = downloads.filter { item ->
                        item.tileLayerId == it.second.id.toString()
                    }
                    // For example, three matching downloads show the button, while two keep it
                    // hidden.
                    binding.areasButton.isVisible = filtered.size > 2
                    showOnboardingWhenLaidOut()

                    mapView.getMapboxMap().addExistingDownloads(
                        requireContext(),
                        filtered,
                        viewModel.getDownloadState().download?.id ?: 0L,
                        "sourceDownloads",
                        "sourceSelectedDownloads"
                    )
                }
            }
        }

        viewModel.tileProviderLayerLiveData.observe(viewLifecycleOwner) { value ->
            viewModel.downloadState.value?.let {
                this@DownloadAreaFragment.run {
                    val filtered = it.filter { item ->
                        item.tileLayerId == value.second.id.toString()
                    }
                    binding.areasButton.isVisible = filtered.size > 2
                    showOnboardingWhenLaidOut()

                    mapView.getMapboxMap().addExistingDownloads(
                        requireContext(),
                        filtered,
                        viewModel.getDownloadState().download?.id ?: 0L,
                        "sourceDownloads",
                        "sourceSelectedDownloads"
                    )
                }
            }
            // A new layer changes the zoom range, so the size estimate is refreshed even when
            // there are no downloads yet.
            updateDownloadSize()
        }

        viewModel.areas.observe(viewLifecycleOwner) { value ->
            value.handleEvent(this@DownloadAreaFragment) {
                // This is the block handed to handleEvent; setVisible feeds the visibility
                // observer below.
                viewModel.setVisible(true)
            }
        }

        viewModel.name.observe(viewLifecycleOwner) { value ->
            value.handleResource(this@DownloadAreaFragment)
        }
        viewModel.deleteIds.observe(viewLifecycleOwner) { value ->
            value.handleEvent(this@DownloadAreaFragment) {
                // setVisible is called here with its default argument.
                viewModel.setVisible()
            }
        }
        // Only the first emission acts: it freezes a snapshot of the map into mapCapture, and
        // later emissions return while that capture is visible.
        viewModel.visibility.observe(viewLifecycleOwner) { value ->
            if (binding.mapCapture.isVisible) {
                return@observe
            }

            // The snapshot is taken before the map is hidden, so the page keeps showing the map
            // image while it closes.
            binding.mapCapture.setImageBitmap(binding.mapView.getBitmap())
            binding.mapCapture.isVisible = true

            binding.root.doOnPreDraw {
                // The map is hidden only on the next pre-draw, after the capture has been drawn in
                // its place.
                binding.mapView.visibility = View.INVISIBLE
                // If the last download was removed and the parent is DownloadAreaDialog, this pops
                // past downloadsFragment (inclusive), so an empty list is not shown. Every other
                // case (the summary already closed, too) just navigates up.
                if (!value) {
                    val downloads = viewModel.downloadState.value
                    if (downloads != null && downloads.isEmpty() && parentFragment is DownloadAreaDialog && popBackStackSafe(R.id.downloadSummaryDialog, true)) {
                        return@doOnPreDraw
                    }
                }
                navigateUpSafe()
            }
        }
    }

    companion object {
        /**
         * Generated once per class load and shared by every instance; they are passed as
         * requestKey and also used to register the matching listeners.
         */
        val nameRequestKey = Random.nextInt()
        val bundleRequestKey = Random.nextInt()
    }

    /**
     * Row for the download's name. Its text follows viewModel.name only while the row is attached
     * to the window.
     */
    private inner class DownloadViewHolder(
        private val binding: ItemDownloadSettingBinding
    ) : BaseViewHolder(binding.root) {

        /**
         * Only Completed results update the text; every other state is ignored.
         */
        private val observer = Observer<Resource> { result ->
            when (result) {
                is Resource.Completed -> {
                    binding.valueText.setText(result.data as String)
                }

                else -> Unit
            }
        }

        init {
            binding.root.setOnClickListener {
                onDownloadClick(
                    it
                )
            }
        }

        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(
                v
            )
            // observeForever is needed because the holder has no lifecycle owner, so the observer
            // is removed again in onViewDetachedFromWindow.
            viewModel.name.observeForever(observer)
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(
                v
            )
            viewModel.name.removeObserver(observer)
        }

        /**
         * Holders are reused, so the icon container is cleared on each bind.
         */
        override fun bind() {
            binding.iconContainer.removeAllViews()
            binding.titleText.setText(R.string.name)
        }

        /**
         * This is the row's own handler, distinct from the fragment's onDownloadClick. The dialog
         * is prefilled with the current name, checks for duplicates, and returns its result
         * through nameRequestKey.
         */
        private fun onDownloadClick(view: View) {
            navigateSafe(
                DownloadAreaFragmentDirections.actionToEditTextDialog(
                    title = R.string.name,
                    hint = R.string.name_hint,
                    confirmButtonText = R.string.save,
                    label = R.string.name,
                    editText = binding.valueText.text.toString(),
                    validator = NameValidator(),
                    checkDuplicateName = true,
                    requestKey = nameRequestKey
                )
            )
        }
    }

    private inner class DeleteViewHolder(
        private val binding: ItemDownloadSettingBinding
    ) : BaseViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                onDeleteClick(
                    it
                )
            }
        }

        /**
         * Clearing before inflating keeps repeated binds from stacking delete icons.
         */
        override fun bind() {
            binding.iconContainer.removeAllViews()
            ItemDeleteIconBinding.inflate(
                LayoutInflater.from(itemView.context),
                binding.iconContainer,
                true
            )
            binding.titleText.setText(R.string.delete_download)
        }

        private fun onDeleteClick(view: View) {
            // The confirmation result returns through bundleRequestKey to the listener that calls
            // triggerDeleteSelected.
            navigateSafe(
                DownloadAreaFragmentDirections.actionToConfirmDialog(
                    title = R.string.delete_download_title,
                    message = R.string.delete_download_message,
                    confirmButtonText = R.string.delete,
                    cancelButtonText = R.string.cancel,
                    requestKey = bundleRequestKey
                )
            )
        }
    }

    private inner class DownloadSettingsAdapter(items: List<DownloadAreaViewModel.DownloadSetting>) :
        BaseListAdapter<DownloadAreaViewModel.DownloadSetting>(items) {

        /**
         * The view type is the enum ordinal of the setting.
         */
        override fun getItemViewType(position: Int) = getItem(position).ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            if (viewType == DownloadAreaViewModel.DownloadSetting.DELETE.ordinal) {
                DeleteViewHolder(
                    ItemDownloadSettingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            } else {
                DownloadViewHolder(
                    ItemDownloadSettingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
    }
}
