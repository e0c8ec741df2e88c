/*
 * Shows a bottom-sheet picker of map tile providers in a grid and, when the view model has a
 * route, lets the user start downloading tiles along it. The injected image loader goes to the
 * list adapter, and analytics logs the download start. Observers on the route, the selected layer
 * and the overlays recompute a size estimate into the action button's text. Once the route-tiles
 * state completes, the dialog navigates up. Back press and the header close button share one exit
 * path.
 */
package com.welrebex.android.ui.common.dialog

import com.google.firebase.analytics.ParametersBuilder as ParamsBuilder
import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrebex.android.data.model.Route
import com.welrebex.android.ui.common.adapter.TileProviderType
import dagger.hilt.android.AndroidEntryPoint
import com.welrebex.android.databinding.DialogDownloadMapTilePickerBinding
import coil.ImageLoader
import javax.inject.Inject
import kotlin.math.roundToInt
import app.ui.list.TileProviderAdapter
import app.loadstate.LoadState
import app.loadstate.dispatchFragment as onStateFragment
import app.ui.map.TileProvidersViewModel
import app.permissions.createRequest
import app.resources.LayoutResources
import app.resources.StringResources
import app.resources.ViewIds
import app.util.navigateUpFromFragment
import app.util.popBackStackFromFragment
import app.util.showStoragePrompt
import app.util.tilesAlongRoute
import app.util.viewBinding

@AndroidEntryPoint
class DownloadMapTilePickerDialog : HiltDownloadMapTilePickerDialogBase(LayoutResources.dialog_download_map_tile_picker) {
  private val viewModel by viewModels<TileProvidersViewModel>()

  /**
   * Null below API 33, where the click handler falls back to calling triggerRouteLayer directly.
   */
  private val notificationPermissionLauncher =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        createRequest(Manifest.permission.POST_NOTIFICATIONS)
      } else {
        null
      }

  @Inject
  lateinit var imageLoader: ImageLoader

  @Inject
  lateinit var firebaseAnalytics: FirebaseAnalytics

  private val binding by viewBinding(DialogDownloadMapTilePickerBinding::bind)

  /**
   * Restores view model state, then leaves the dialog. It pops back to the route fullscreen
   * destination (inclusive) only when a route exists and the downloads list is known to be empty.
   * A null downloads value falls through to a plain navigate-up.
   */
  private fun updateButtonState() {
    viewModel.restoreState()
    if (viewModel.routeDownloads.value?.isEmpty() == true && viewModel.hasRoute()) {
      popBackStackFromFragment(ViewIds.routeFullscreenFragment, true)
    } else {
      navigateUpFromFragment()
    }
  }

  private fun updateEstimateText() {
    // Nothing is written without a route or a selected layer. If the route has not reached
    // Completed, the total stays 0 and the button shows 0.
    if (viewModel.hasRoute()) {
      viewModel.actualLayer.value?.let { providerLayer ->
        // Estimated download size of the selected layer plus the additional layers along the route
        var totalSize = 0L
        ((viewModel.routeLiveData?.value as? LoadState.Completed)?.data as Route?)?.let { route ->
          val selectedLayerSize = route.polyline.tilesAlongRoute(
              viewModel.boxWidthMeters,
              providerLayer.zoomMin,
              viewModel.defaultZoomLevel.coerceAtMost(providerLayer.zoomMax)
          ).size * 20L
          // Each overlay's upper zoom is capped at the default zoom level, just like the selected
          // layer's. For example, a default of 16 and a zoomMax of 14 gives 14.
          for (layer in viewModel.actualOverlays.value ?: emptySet()) {
            totalSize += route.polyline.tilesAlongRoute(
                viewModel.boxWidthMeters,
                layer.zoomMin,
                viewModel.defaultZoomLevel.coerceAtMost(layer.zoomMax)
            ).size * 20L
          }
          totalSize += selectedLayerSize
        }
        // The tile counts times 20 are divided by 1024 and rounded. For example, 300 tiles gives
        // 6000, which becomes 5.86 and is shown as 6.
        binding.button.text = getString(StringResources.estimated_download_size).replace("{x}", (totalSize / 1024f).roundToInt().toString())
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (dialog as? BottomSheetDialog)?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        updateButtonState()
      }
    })
    binding.header.setOnCloseButtonClickListener { _ ->
      updateButtonState()
    }
    binding.title.text = HtmlCompat.fromHtml(getString(StringResources.download_map_tile_picker_title), HtmlCompat.FROM_HTML_MODE_COMPACT)
    if (viewModel.hasRoute()) {
      binding.button.setText(StringResources.start_download)
    } else {
      binding.button.setText(StringResources.close)
    }
    binding.button.setOnClickListener {
      if (viewModel.hasRoute()) {
        firebaseAnalytics.logEvent("route_map_start_download", ParamsBuilder().bundle)
        // Of the four callbacks, only the first differs: it shows the storage prompt instead of
        // triggering the route layer.
        notificationPermissionLauncher?.launch(
            { _, rationalePermissionLauncher -> showStoragePrompt(rationalePermissionLauncher) },
            { _, _ -> viewModel.triggerRouteLayer() },
            { _ -> viewModel.triggerRouteLayer() },
            { viewModel.triggerRouteLayer() }
        ) ?: viewModel.triggerRouteLayer()
      } else {
        navigateUpFromFragment()
      }
    }
    val gridLayoutManager = binding.list.layoutManager
    (gridLayoutManager as? GridLayoutManager)?.let {
      // Layer items take one of three spans, so they sit three to a row. Every other item type
      // fills a whole row.
      it.spanCount = 3
      it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          return if (binding.list.adapter?.getItemViewType(position) == TileProviderType.TILE_PROVIDER_LAYER.ordinal) {
            1
          } else {
            3
          }
        }
      }
    }
    // A provider is dropped only when bounds are given and isVisible returns false. With no bounds
    // the let yields null, which is not false, so the provider is kept.
    binding.list.adapter = TileProviderAdapter(viewModel.getAllProviders().filter { viewModel.getArgs().coordinateBounds?.let { bounds -> it.isVisible(bounds) } != false }, findNavController(), viewModel, imageLoader)
    viewModel.routeLiveData?.observe(viewLifecycleOwner) { _ ->
      updateEstimateText()
    }
    // No-op observer that keeps the downloads LiveData active
    viewModel.routeDownloads.observe(viewLifecycleOwner) { _ ->
    }
    viewModel.actualLayer.observe(viewLifecycleOwner) { _ ->
      updateEstimateText()
    }
    viewModel.actualOverlays.observe(viewLifecycleOwner) { _ ->
      updateEstimateText()
    }
    // Completion of the tile request closes the dialog through the shared state dispatcher.
    viewModel.routeTiles.observe(viewLifecycleOwner) { action ->
      action.onStateFragment(this, complete = {
        navigateUpFromFragment()
      })
    }
  }
}
