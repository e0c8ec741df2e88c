/*
 * Turns a tile provider layer into its label with a comma and space in front, so a label "Topo"
 * gives ", Topo".
 */
package com.welrebex.android.ui.main.routeDetails

import com.welrebex.android.data.model.TileProviderLayer

object TileLayerLabelMapper : (TileProviderLayer) -> CharSequence {
    override fun invoke(it: TileProviderLayer): CharSequence = ", ${it.label}"
}
