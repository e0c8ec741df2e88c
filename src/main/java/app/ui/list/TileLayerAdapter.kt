/*
 * List adapter over tile provider layers in which every row is inflated from ImageCardBinding into
 * an ImageCardViewHolder. The view model and image loader are kept as public properties for
 * callers.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import coil.ImageLoader
import com.welrebex.android.data.model.TileProviderLayer
import adapter.BaseListAdapter
import app.ui.binding.ImageCardBinding

class TileLayerAdapter(
    items: List<TileProviderLayer>,
    val viewModel: TileProviderController,
    val imageLoader: ImageLoader) :
    BaseListAdapter<TileProviderLayer>(items) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageCardViewHolder {
        val binding = ImageCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImageCardViewHolder(binding)

    }
}
