/*
 * Describes one raster tile layer and turns it into tile URLs or a Mapbox raster source, using the
 * retina URL template instead of the plain one when it is present.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName
import com.mapbox.maps.extension.style.sources.generated.Scheme
import com.mapbox.maps.extension.style.sources.generated.rasterSource

/** image tile layer (raster). */
data class TileProviderLayer(
    val id: Long,
    @SerializedName("label") val storeCodeFamily: String,
    @SerializedName("label_i18n") val label: String,
    val url: String,
    val urlRetina: String?,
    val thumbnail: String,
    val zoomMax: Int,
    val zoomMin: Int,
    val opacity: Float
) {
    /**
     * Fills the placeholders in the chosen template; for example, x=3, y=5 and z=4 turn
     * .../{z}/{x}/{y}.png into .../4/3/5.png.
     */
    fun getUrlFromTile(x: Int, y: Int, z: Int): String =
        (urlRetina ?: url).replace("{x}", x.toString()).replace("{y}", y.toString()).replace("{z}", z.toString())

    fun toRasterSource(id: String, attribution: String) = rasterSource(id) {
        // The tile size is 256 when a retina template exists, and 128 otherwise.
        tileSize(if(urlRetina != null) 256 else 128)
        tileSet("3.0.0", listOf(urlRetina ?: url)) {
            name(label)
            attribution(attribution)
            scheme(Scheme.XYZ)
            minZoom(zoomMin)
            maxZoom(zoomMax)
        }
    }
}
