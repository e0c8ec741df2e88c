/*
 * Binds one tile layer card. The card is dimmed unless the view model knows the layer's id, and
 * the second image marks the layer that equals the view model's actualLayer. The thumbnail loads
 * into the first image through the adapter's image loader. While the card is attached, an observer
 * on actualLayer keeps that mark current; it is added on attach and removed on detach. Tapping the
 * first image selects a known layer or opens a dialog for the layer's store family.
 */
package app.ui.list

import android.view.View
import androidx.lifecycle.Observer
import coil.request.Disposable
import coil.request.ImageRequest
import app.resources.AppDirections
import app.resources.DrawableIds
import adapter.BaseViewHolder
import app.ui.binding.ImageCardBinding
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.TileProviderLayer

internal class LayerViewHolder(
        private val binding: ImageCardBinding
) : BaseViewHolder(binding.root) {

    /**
     * Its dispose() runs before a new request replaces it and again on detach.
     */
    private var imageLoadRequest: Disposable? = null

    /**
     * Built once in init and capturing this, so the same instance can be both added and removed.
     */
    private val layerObserver: Observer<TileProviderLayer>

    init {
        @Suppress("LeakingThis")
        layerObserver = Observer { this.updateSelectedOverlay(it) }
    }

    override fun bind() {
        val adapter = bindingAdapter as? TileProviderAdapter ?: return
        val viewModel = adapter.viewModel ?: return

        val imageLoader = (bindingAdapter as? TileProviderAdapter)?.imageLoader ?: return

        binding.root.alpha = if ((getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer
                        ?.let { viewModel.hasTileLayerId(it.id) } == true) 1F else 0.3F

        binding.titleText.text = (getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer?.label

        binding.secondImage.visibility = if (viewModel.actualLayer.value == (getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.firstImage.setOnClickListener { toggleLayer(viewModel, it) }

        // Load image
        imageLoadRequest?.dispose()
        // The earlier request is disposed first, so a recycled holder's old load is cancelled
        // before the new one targets firstImage.
        imageLoadRequest = imageLoader.enqueue(
                ImageRequest.Builder(binding.root.context)
                        .data((getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer?.thumbnail)
                        .placeholder(DrawableIds.thumbnailPlaceholder)
                        .error(DrawableIds.thumbnailPlaceholder)
                        .target(binding.firstImage)
                        .build()
        )
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)

        val adapter = bindingAdapter as? TileProviderAdapter ?: return

        // observeForever is not tied to a lifecycle, so only the removal on detach stops these
        // updates.
        adapter.viewModel?.actualLayer?.observeForever(layerObserver)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)

        // True only when a load was still running at detach.
        reloadOnAttach = imageLoadRequest?.isDisposed == false
        imageLoadRequest?.dispose()

        val adapter = bindingAdapter as? TileProviderAdapter ?: return

        adapter.viewModel?.actualLayer?.removeObserver(layerObserver)
    }

    private fun toggleLayer(viewModel: TileProviderController, v: View) {
        val layerId = (getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer?.id ?: return
        // A known id becomes the current layer. An unknown id opens the explorer dialog instead,
        // with an empty family when the layer has none.
        if (viewModel.hasTileLayerId(layerId)) {
            viewModel.setCurrentTileProviderLayerId(layerId)
        } else {
            val navController = (bindingAdapter as? TileProviderAdapter)?.navController ?: return
            val featureAction = AppDirections.explorerDialog(
                    Feature.Map((getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer?.storeCodeFamily ?: ""))
            navController.navigate(featureAction)
        }
    }

    private fun updateSelectedOverlay(layer: TileProviderLayer) {
        binding.secondImage.visibility = if (layer == (getItem() as TileProviderRow.RowTileProviderLayer?)?.tileProviderLayer) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
