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
import com.welrebex.android.ui.common.result.setFragmentResultListener
import com.welrebex.android.ui.common.result.setTextResultListener
import com.welrebex.android.ui.common.widget.CompassView
import com.welrebex.android.ui.main.map.MapFragmentDirections
import com.welrebex.android.ui.main.map.widget.MapAutoRecenter
import com.welrebex.android.util.NameValidator
import com.welrebex.android.util.getBitmap
import app.util.getVisibleCoordinateBounds
import com.welrebex.android.util.getTiles
import app.util.navigateFromFragment as navigateSafe
import app.util.navigateUpFromFragment as navigateUpSafe
import com.welrebex.android.util.permission.registerForPermissionResult
import com.welrebex.android.util.popBackStackSafe
import com.welrebex.android.util.resource.Resource
import com.welrebex.android.util.resource.handleEvent
import com.welrebex.android.util.resource.handleResource
import com.welrebex.android.util.screenCenterX
import com.welrebex.android.util.screenCenterY
import com.welrebex.android.util.showPermissionRationale
import app.util.viewBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlin.random.Random

@AndroidEntryPoint
class DownloadAreaFragment : HiltDownloadAreaFragmentBase(R.layout.fragment_download_area) {
    private val binding by viewBinding { FragmentDownloadAreaBinding.bind(it) }
    private val onNavigationListener = NavigationListener()
    /**
     * The POST_NOTIFICATIONS runtime permission only exists from API 33 (TIRAMISU). Below that the
     * launcher is null and the download starts directly.
     */
    private val notificationPermissionLauncher = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerForPermissionResult("android.permission.POST_NOTIFICATIONS")
    } else {
        null
    }
    /**
     * The view model is scoped to the parent fragment, so this state is shared with the parent.
     */
    override val viewModel: DownloadAreaViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private var selectionEnabled = false

    private var autoRecenter: MapAutoRecenter? = null
    private var compassIcon: ImageView? = null
    private var compassView: CompassView? = null

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    private inner class NavigationListener : NavController.OnDestinationChangedListener {

        override fun onDestinationChanged(
            controller: NavController,
            destination: NavDestination,
            arguments: Bundle?
        ) {
            // The conditions are checked again because the button or download state may have
            // changed since the listener was added. The listener removes itself after one
            // onboarding.
            if (destination.id == R.id.downloadAreaDialog && binding.areasButton.isVisible && viewModel.isDownloadDisabled) {
                showDownloadOnboarding()
                findNavController().removeOnDestinationChangedListener(this)
            }
        }
    }

    private fun onTileProviderClick(view: View) {
        navigateSafe(
            DownloadAreaFragmentDirections.actionToTileProviderDialog(
                centerMapOn = binding.mapView.getMapboxMap().getVisibleCoordinateBounds()
            )
        )
    }

    private fun onDownloadClick(view: View) {
        firebaseAnalytics.logEvent("area_map_start_download") {}
        // Null bounds mean the selection is too large. The download is refused and the user is
        // told why.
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
            // Only the first callback, the rationale, does not refresh. The other three all start
            // the download whatever the permission answer.
            launcher.requestPermission(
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

    private fun showDownloadOnboarding() {
        navigateSafe(
            MapFragmentDirections.actionToFeatureDiscovery(
                "SharedPreferencesHelper:downloadOnBoardingSeen",
                arrayOf(
                    FeatureDiscoveryStep(
                        icon = R.drawable.ic_download_areas,
                        x = binding.areasButton.screenCenterX(),
                        y = binding.areasButton.screenCenterY(),
                        title = R.string.download_onboarding_title,
                        description = R.string.download_onboarding_description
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
        if (!binding.areasButton.isVisible || !viewModel.isDownloadDisabled) {
            return
        }

        // This waits for layout so the button's screen centre is measured. If another destination
        // is on top, the onboarding waits until this dialog is current again.
        requireView().doOnPreDraw {
            val destination = findNavController().currentDestination
            if (destination != null && destination.id == R.id.downloadAreaDialog) {
                showDownloadOnboarding()
            } else {
                findNavController().addOnDestinationChangedListener(onNavigationListener)
            }
        }
    }

    private fun updateDownloadSize() {
        val tileProviderLayer = viewModel.tileProviderLayer
        val size = if (tileProviderLayer != null) {
            val area = viewModel.validBoundsLiveData.value
            // Null bounds mean the area is too large, so the button shows a warning instead of a
            // size.
            if (area == null) {
                binding.downloadButton.text = getString(R.string.download_area_too_large)
                return
            }
            // The estimate counts tiles from each layer's zoomMin up to the default zoom, capped
            // at that layer's zoomMax. Additional layers add to the total the same way. Each tile
            // weighs 20, and the button shows the total divided by 1024 and rounded. For example,
            // 3,000 tiles give 60,000, then 58.6, shown as 59.
            area.getTiles(
                tileProviderLayer.zoomMin,
                viewModel.defaultZoomLevel.coerceAtMost(tileProviderLayer.zoomMax)
            ) * 20L + viewModel.additionalLayers.sumOf { layer ->
                area.getTiles(
                    layer.zoomMin,
                    viewModel.defaultZoomLevel.coerceAtMost(layer.zoomMax)
                ) * 20L
            }
        } else {
            // Without a tile provider layer the size is 0.
            0L
        }

        binding.downloadButton.text = getString(R.string.download_size).replace("{x}", (size / 1024f).roundToInt().toString())
    }

    override fun setupMap() {
        Unit
    }

    private fun setLayerVisibility(visible: Boolean, style: Style) {
        // The layer may not exist yet; in that case nothing changes.
        style.getLayer("layerDownloads")?.visibility(
            if (visible) {
                Visibility.VISIBLE
            } else {
                Visibility.NONE
            }
        )
    }

    override fun showAreaNotCoveredMessage(area: CoordinateBounds) {
        val tileProvider = viewModel.tileProvider
        // The message appears only for a new download whose visible area the provider does not
        // cover. The provider layers are cleared first.
        if (tileProvider != null && !tileProvider.isVisible(area) &&
            viewModel.args.download == null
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
            snackbar.setAnchorView(R.id.snackbar_anchor)
            snackbar.show()
        }
    }

    override fun getCompassView(): CompassView? = compassView

    override fun getCompassIcon(): ImageView? = compassIcon

    override fun getMapView(): MapView = binding.mapView

    override fun getAutoRecenter(): MapAutoRecenter? = autoRecenter

    override fun getTileProviderButton(): MaterialButton = binding.tileProviderButton

    override fun getZoomInButton(): MaterialButton = binding.zoomInButton

    override fun getZoomOutButton(): MaterialButton = binding.zoomOutButton

    override fun updateMapVisibility() {
        super.updateMapVisibility()
        val mapView = binding.mapView
        val tileProviderLayer = viewModel.tileProviderLayer
        if (tileProviderLayer != null) {
            // When an existing download's layer preference is disabled, the map is hidden, and the
            // areas toggle follows the map's visibility.
            mapView.visibility = if (!viewModel.isPreferenceEnabled(tileProviderLayer.id) &&
                viewModel.args.download != null
            ) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            binding.areasButton.isVisible = !mapView.isInvisible
        }
        mapView.gestures.rotateEnabled = false

        // The camera is set after layout so the map has its final size.
        requireView().doOnPreDraw {
            if (viewModel.args.center != null) {
                mapView.getMapboxMap().setCamera(
                    cameraOptions {
                        center(viewModel.args.center)
                        zoom(viewModel.args.zoom.toDouble())
                    }
                )
            }
        }

        // Centring after map load also reports the visible bounds, via centerCameraOnMap.
        mapView.getMapboxMap().addOnMapLoadedListener {
            centerCameraOnMap()
        }
    }

    override fun isSelectionEnabled(): Boolean = selectionEnabled

    override fun getMyLocationButton(): MaterialButton? = if (viewModel.args.download == null) {
        binding.myLocationButton
    } else {
        null
    }

    override fun onStyleLoaded(style: Style) {
        super.onStyleLoaded(style)
        style.addDownloadLayers(
            requireContext(),
            "sourceDownloads",
            "sourceSelectedDownloads",
            "layerDownloads",
            "layerSelectedFillDownloads",
            "layerSelectedOutlineDownloads"
        )
        // A freshly loaded style starts with the layer in the same state as the toggle.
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
        // The listener may still be registered if the onboarding never appeared. Removing it here
        // stops callbacks from reaching a destroyed binding.
        findNavController().removeOnDestinationChangedListener(onNavigationListener)
    }

    override fun centerCameraOnMap() {
        super.centerCameraOnMap()

        // Only a new download follows the camera. An existing download keeps its stored bounds.
        if (viewModel.args.download == null) {
            viewModel.updateBounds(binding.mapView.getMapboxMap().getVisibleCoordinateBounds())
        }
    }

    override fun setEdgePadding(rect: Rect) {
        // This replaces all four edges with the default padding before the base class uses the
        // rect.
        val padding = resources.getDimensionPixelSize(R.dimen.defaultMapPadding)
        rect.set(padding, padding, padding, padding)
        super.setEdgePadding(rect)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set on the parent fragment because the name and delete dialogs return
        // their results there. The request keys must match the ones passed to those dialogs.
        requireParentFragment().setTextResultListener(nameRequestKey) { name ->
            viewModel.setAreaName(name)
        }
        requireParentFragment().setFragmentResultListener(bundleRequestKey) {
            viewModel.triggerDeleteSelected()
        }

        binding.downloadMapInfo.isVisible = viewModel.args.download == null
        // The toggle stays hidden until the downloads observers decide whether to show it.
        binding.areasButton.isGone = true
        binding.areasButton.run {
            addOnCheckedChangeListener { _, checked ->
                firebaseAnalytics.logEvent("area_map_already_downloaded_show") {}
                getMapView().getMapboxMap().getStyle { style ->
                    setLayerVisibility(checked, style)
                }
            }
        }

        binding.myLocationButton.isVisible = viewModel.args.download == null
        binding.tileProviderButton.isVisible = viewModel.args.download == null
        binding.tileProviderButton.setOnClickListener {
            onTileProviderClick(it)
        }

        viewModel.isVisible = false

        binding.settingsList.addItemDecoration(
            MaterialDividerItemDecoration(requireContext(), MaterialDividerItemDecoration.VERTICAL)
        )
        binding.settingsList.isVisible = viewModel.args.download != null
        binding.settingsList.adapter = DownloadSettingsAdapter(viewModel.downloadSettings)
        binding.downloadButton.isVisible = viewModel.args.download == null
        binding.downloadButton.setOnClickListener {
            onDownloadClick(
                it
            )
        }

        viewModel.validBoundsLiveData.observe(viewLifecycleOwner) { bounds ->
            binding.tooLargeText.isVisible = bounds == null

            val color = ColorStateList.valueOf(
                MaterialColors.getColor(
                    requireView(),
                    if (bounds == null) M2.c_2.p else M2.c_2.A
                )
            )

            binding.compassView.setStrokeColor(color)
            binding.compassIcon.imageTintList = color

            updateDownloadSize()
        }

        // This observer and the visibilityLiveData one below do the same work, because the result
        // needs both values. Whichever arrives last draws the downloads; until both are set,
        // nothing is drawn. Only downloads for the current tile layer are kept, and 0 is passed as
        // the selected id when no download is being edited.
        viewModel.areaLiveData.observe(viewLifecycleOwner) { downloads ->
            viewModel.visibilityLiveData.value?.let {
                this@DownloadAreaFragment.run {
                    val filtered = downloads.filter { item ->
                        item.tileLayerId == it.first.id.toString()
                    }
                    binding.areasButton.isVisible = filtered.size > 2
                    showOnboardingWhenLaidOut()

                    getMapView().getMapboxMap().addExistingDownloads(
                        requireContext(),
                        filtered,
                        viewModel.args.download?.id ?: 0L,
                        "sourceDownloads",
                        "sourceSelectedDownloads"
                    )
                }
            }
        }

        // This mirrors the areaLiveData observer. It also recomputes the size, because the
        // estimate depends on the active tile provider layer.
        viewModel.visibilityLiveData.observe(viewLifecycleOwner) { value ->
            viewModel.areaLiveData.value?.let {
                this@DownloadAreaFragment.run {
                    val filtered = it.filter { item ->
                        item.tileLayerId == value.first.id.toString()
                    }
                    binding.areasButton.isVisible = filtered.size > 2
                    showOnboardingWhenLaidOut()

                    getMapView().getMapboxMap().addExistingDownloads(
                        requireContext(),
                        filtered,
                        viewModel.args.download?.id ?: 0L,
                        "sourceDownloads",
                        "sourceSelectedDownloads"
                    )
                }
            }
            updateDownloadSize()
        }

        // When the event is handled, downloads are refreshed with true.
        viewModel.downloadStateLiveData.observe(viewLifecycleOwner) { value ->
            value.handleEvent(this@DownloadAreaFragment) {
                viewModel.refreshDownloads(true)
            }
        }

        viewModel.deleteIdsLiveData.observe(viewLifecycleOwner) { value ->
            value.handleResource(this@DownloadAreaFragment)
        }
        viewModel.deleteIdsLiveData2.observe(viewLifecycleOwner) { value ->
            value.handleEvent(this@DownloadAreaFragment) {
                viewModel.refreshDownloads()
            }
        }
        // The map is swapped for a still snapshot before leaving, so the screen shows a frozen
        // image instead of a blank or reloading map. A visible snapshot means this already ran, so
        // repeated emissions are ignored.
        viewModel.downloadStateLiveData2.observe(viewLifecycleOwner) { value ->
            if (binding.mapCapture.isVisible) {
                return@observe
            }

            binding.mapCapture.setImageBitmap(binding.mapView.getBitmap())
            binding.mapCapture.isVisible = true

            // This waits one frame so the snapshot is drawn before the live map is hidden and
            // navigation starts.
            binding.root.doOnPreDraw {
                binding.mapView.visibility = View.INVISIBLE
                // If the last download was removed and the parent is DownloadAreaDialog, this pops
                // past downloadsFragment (inclusive), so an empty list is not shown. Every other
                // case just navigates up.
                if (!value) {
                    val downloads = viewModel.areaLiveData.value
                    if (downloads != null && downloads.isEmpty() && parentFragment is DownloadAreaDialog) {
                        popBackStackSafe(R.id.downloadsFragment, true)
                        return@doOnPreDraw
                    }
                }
                navigateUpSafe()
            }
        }
    }

    companion object {
        /**
         * Both keys are picked at random once per process. The companion shares them between the
         * dialogs that send results and the listeners that receive them.
         */
        val nameRequestKey = Random.nextInt()
        val bundleRequestKey = Random.nextInt()
    }

    private inner class DownloadViewHolder(
        private val binding: ItemDownloadSettingBinding
    ) : BaseViewHolder(binding.root) {

        /**
         * Only Success changes the text. Other states leave the current value.
         */
        private val observer = Observer<Resource<String>> { result ->
            when (result) {
                is Resource.Success -> {
                    binding.valueText.setText(result.data)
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

        /**
         * An observeForever observer must be removed, so it is bound to attach and detach. This
         * means only on-screen rows observe.
         */
        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(
                v
            )
            viewModel.deleteIdsLiveData.observeForever(observer)
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(
                v
            )
            viewModel.deleteIdsLiveData.removeObserver(observer)
        }

        override fun showPlaceholder() {
            binding.iconContainer.removeAllViews()
            binding.titleText.setText(R.string.name)
        }

        /**
         * The dialog starts with the current name. Its result comes back through nameRequestKey to
         * setAreaName.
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

        override fun showPlaceholder() {
            binding.iconContainer.removeAllViews()
            // The container is cleared first so a rebound row never holds two icons.
            // attachToRoot=true adds the icon to the container.
            ItemDeleteIconBinding.inflate(
                LayoutInflater.from(itemView.context),
                binding.iconContainer,
                true
            )
            binding.titleText.setText(R.string.delete_download)
        }

        /**
         * A confirm here comes back through bundleRequestKey and triggers deleting the selection.
         */
        private fun onDeleteClick(view: View) {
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
         * The view type is the enum ordinal. DELETE gets a delete row, and every other setting
         * gets a name row.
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
