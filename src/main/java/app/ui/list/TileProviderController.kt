package app.ui.list

import androidx.lifecycle.LiveData
import com.welrebex.android.data.model.TileProviderLayer

/**
 * What the layer lists (TileProviderAdapter, TileLayerAdapter and their rows) read and change: the
 * chosen base layer and overlays, and which layers and families the user may use.
 * TileProvidersViewModel implements it.
 */
interface TileProviderController {
    val actualLayer: LiveData<TileProviderLayer>
    val actualOverlays: LiveData<Set<TileProviderLayer>>

    fun setCurrentTileProviderLayerId(layerId: Long)

    fun hasTileLayerId(layerId: Long): Boolean

    fun hasTileProviderId(tileProviderId: String): Boolean

    fun addTileProviderLayerOverlay(layerId: Long)

    fun removeTileProviderLayerOverlay(layerId: Long)
}
