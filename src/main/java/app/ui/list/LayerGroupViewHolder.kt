/*
 * Binds a group row of overlay layers: it dims the title unless the view model knows the first
 * overlay's id, and gives the nested list a new TileLayerAdapter on every bind.
 */
package app.ui.list

import adapter.BaseViewHolder
import app.ui.binding.CardListBinding2

internal class LayerGroupViewHolder(
        private val binding: CardListBinding2
) : BaseViewHolder(binding.root) {

    override fun bind() {
        val adapter = bindingAdapter as? TileProviderAdapter ?: return

        val overlaysRow = getItem() as TileProviderRow.RowTileProviderLayerOverlays? ?: return

        // Only the first overlay decides, and a null or empty list dims the title.
        val layer = overlaysRow.tileProviderLayerOverlays?.firstOrNull()

        // Update title text alpha.
        val isActiveGroup = layer != null && adapter.viewModel.hasTileLayerId(layer.id)
        binding.title.alpha = if (isActiveGroup) 1F else 0.3F

        // Update nested list.
        binding.list.adapter = TileLayerAdapter(overlaysRow.tileProviderLayerOverlays, adapter.viewModel, adapter.imageLoader)
    }
}
