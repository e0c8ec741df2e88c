package app.ui.list

import android.view.View
import androidx.lifecycle.M_2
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
     * Its f() runs before a new request replaces it and again on detach.
     */
    private var imageLoadRequest: b1.e_2? = null

    /**
     * One instance is kept so detach passes the same observer that attach did.
     */
    private val layerObserver: M_2<TileProviderLayer>

    init {
        // The lambda captures this during construction; it is only handed out in
        // onViewAttachedToWindow.
        @Suppress("LeakingThis")
        layerObserver = M_2 { this.updateSelectedOverlay(it) }
    }

    override fun bind() {
        val adapter = bindingAdapter as? TileProviderAdapter ?: return
        // Without a view model nothing is bound, not even the click listener.
        val viewModel = adapter.viewModel ?: return

        val imageLoader = (bindingAdapter as? TileProviderAdapter)?.imageLoader ?: return

        // Unavailable layers, and rows without a layer, are dimmed to 30% opacity.
        binding.root.alpha = if ((getItem() as TileProviderRow.LayerRow?)?.tileProviderLayer
                        ?.let { viewModel.isLayerAvailable(it.id) } == true) 1F else 0.3F

        binding.titleText.text = (getItem() as TileProviderRow.LayerRow?)?.tileProviderLayer?.label

        // Initial state only; the observer updates it later while attached.
        binding.selectedOverlay.visibility = if (viewModel.selectedLayer.g() == (getItem() as TileProviderRow.LayerRow?)?.tileProviderLayer) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Set on every bind so the listener uses the current view model.
        binding.image.setOnClickListener { toggleLayer(viewModel, it) }

        // Load image
        imageLoadRequest?.f()
        imageLoadRequest = imageLoader.a(
                b1.h_2.a_2(binding.root.context)
                        .e((getItem() as TileProviderRow.LayerRow?)?.tileProviderLayer?.thumbnail)
                        .n(DrawableIds.thumbnailPlaceholder)
                        .g(DrawableIds.thumbnailPlaceholder)
                        .w(binding.image)
                        .b()
        )
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)

        val adapter = bindingAdapter as? TileProviderAdapter ?: return

        adapter.viewModel?.selectedLayer?.m(layerObserver)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)

        imageLoadRequest?.f()

        val adapter = bindingAdapter as? TileProviderAdapter ?: return

        adapter.viewModel?.selectedLayer?.q(layerObserver)
    }

    private fun toggleLayer(viewModel: TileProviderController, v: View) {
        // Rows without a layer id ignore clicks.
        val layerId = (getItem() as TileProviderRow.LayerRow?)?.tileProviderLayer?.id ?: return
        // Available layers are selected; others open the explorer dialog for the layer's store
        // family, empty when unknown.
        if (viewModel.isLayerAvailable(layerId)) {
            viewModel.selectLayer(layerId)
        } else {
            val navController = (bindingAdapter as? TileProviderAdapter)?.navController ?: return
            val featureAction = AppDirections.factory.explorerDialog(
                    Feature.Map((getItem() as TileProviderRow.LayerRow?)?.tileProviderLayer?.storeCodeFamily ?: ""))
            navController.navigate(featureAction)
        }
    }

    private fun updateSelectedOverlay(layer: TileProviderLayer) {
        // Uses the same equality check as bind.
        binding.selectedOverlay.visibility = if (layer == (getItem() as TileProviderRow.LayerRow?)?.tileProviderLayer) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
