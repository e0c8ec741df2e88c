package app.ui.list

import androidx.core.view.isVisible
import adapter.BaseViewHolder
import app.ui.binding.ImageCardBinding
import coil.load
import com.welrebex.android.data.model.TileProviderLayer

/**
 * An overlay of TileLayerAdapter: its picture and name, marked while it is on the map; a tap puts
 * it on the map or takes it off. A layer the user may not use is dimmed.
 */
class ImageCardViewHolder(private val binding: ImageCardBinding) : BaseViewHolder(binding.root) {
    override fun bind() {
        val adapter = bindingAdapter as? TileLayerAdapter ?: return
        val layer = getItem<TileProviderLayer>() ?: return
        val selected = adapter.viewModel.actualOverlays.value.orEmpty().any { it.id == layer.id }
        binding.titleText.text = layer.label
        binding.firstImage.load(layer.thumbnail, adapter.imageLoader)
        binding.secondImage.isVisible = selected
        binding.root.alpha = if (adapter.viewModel.hasTileLayerId(layer.id)) 1F else 0.3F
        binding.root.setOnClickListener {
            if (selected) adapter.viewModel.removeTileProviderLayerOverlay(layer.id)
            else adapter.viewModel.addTileProviderLayerOverlay(layer.id)
            adapter.notifyItemChanged(bindingAdapterPosition)
        }
    }
}
