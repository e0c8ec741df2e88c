/*
 * Models one row of the tile provider list. Each subclass fixes its TileProviderType in the
 * constructor, and TileProviderAdapter uses that type's ordinal as the view type.
 */
package app.ui.list

import com.welrebex.android.data.model.TileProvider
import com.welrebex.android.data.model.TileProviderLayer
import com.welrebex.android.ui.common.adapter.TileProviderType

sealed class TileProviderRow(val type: TileProviderType){
     data class RowTileProvider(val tileProvider: TileProvider) : TileProviderRow(TileProviderType.TILE_PROVIDER)
     data class RowTileProviderLayer(val tileProviderLayer: TileProviderLayer) : TileProviderRow(TileProviderType.TILE_PROVIDER_LAYER)
     data class RowTileProviderLayerOverlays(val tileProviderLayerOverlays: List<TileProviderLayer>) : TileProviderRow(TileProviderType.TILE_PROVIDER_LAYER_OVERLAYS)
}
