/*
 * Flattens a list of tile providers into typed rows and inflates a different view holder for each
 * row type. Each row's TileProviderType ordinal is its view type, and onCreateViewHolder maps that
 * ordinal back to a binding, so the two must change together.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.navigation.NavController
import coil.ImageLoader
import com.welrebex.android.data.model.TileProvider
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import com.welrebex.android.ui.common.adapter.TileProviderType
import app.ui.binding.CardListBinding2
import app.ui.binding.DividerItemBinding
import app.ui.binding.ImageCardBinding

class TileProviderAdapter(
    items: List<TileProvider>,
    val navController: NavController,
    val viewModel: TileProviderController,
    val imageLoader: ImageLoader) : BaseListAdapter<TileProviderRow>(ArrayList<TileProviderRow>().apply {

        /**
         * Each provider adds its own row, then one row per layer, then one overlays row only if
         * its overlays are non-empty. For example, two layers and one overlay give four rows.
         */
        items.sortedWith(OsmFirstComparator).forEach { rowTileProvider ->
            add(TileProviderRow.RowTileProvider(rowTileProvider))
            rowTileProvider.layers.forEach {
                add(TileProviderRow.RowTileProviderLayer(it))
            }
            if (!rowTileProvider.overlays.isNullOrEmpty()) {
                add(TileProviderRow.RowTileProviderLayerOverlays(rowTileProvider.overlays!!))
            }
        }
    }) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == TileProviderType.TILE_PROVIDER.ordinal) {
            val binding = DividerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ProviderViewHolder(binding)
        } else if (viewType == TileProviderType.TILE_PROVIDER_LAYER.ordinal) {
            val binding = ImageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            LayerViewHolder(binding)
        } else {
            // Any other type, which here is the overlays row, uses the card list layout.
            val binding = CardListBinding2.inflate(LayoutInflater.from(parent.context), parent, false)

            LayerGroupViewHolder(binding)
        }
    }

    override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal


    // Puts providers whose storeCodeFamily matches the literal ahead of the rest. All other pairs
    // compare equal, and because sortedWith is stable, they keep their input order.
    private object OsmFirstComparator : Comparator<TileProvider> {
        override fun compare(o1: TileProvider, o2: TileProvider): Int {
            return if (o1.storeCodeFamily == "com.welrebex.osm")
                -1
            else if (o2.storeCodeFamily == "com.welrebex.osm")
                1
            else
                0
        }

    }


}
