// Stand-in for the generated source types of the Mapbox Maps SDK v10
// (com.mapbox.maps.extension.style.sources.generated, not served by any registry here): a GeoJSON
// source keeps its features, a raster source its tile set and the tiles fetched for it.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.extension.style.sources.Source
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

enum class Scheme { XYZ, TMS }

class GeoJsonSource(sourceId: String) : Source(sourceId) {
    override val type = "geojson"
    private var data: FeatureCollection? = null
    private var cluster = false
    private var clusterRadius = 50L

    /**
     * The cluster and clusterRadius values are only stored, and features() still gives every
     * feature singly, whereas in the SDK a clustered source groups nearby points into cluster
     * features.
     */
    fun cluster(cluster: Boolean) = apply { this.cluster = cluster }
    fun clusterRadius(clusterRadius: Long) = apply { this.clusterRadius = clusterRadius }
    fun featureCollection(featureCollection: FeatureCollection) = apply { data = featureCollection }

    internal fun features(): List<Feature> = data?.features().orEmpty()
}

class RasterSource(sourceId: String) : Source(sourceId) {
    override val type = "raster"
    private var tileSize = 512
    private var tileSet: TileSet? = null

    /** Tile keys "z/x/y" asked for, and the bytes of those answered. */
    internal val requested: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())
    internal val loaded = ConcurrentHashMap<String, ByteArray>()
    internal val tiles get() = tileSet?.tiles.orEmpty()
    internal val minZoom get() = tileSet?.minZoom ?: 0
    internal val maxZoom get() = tileSet?.maxZoom ?: 22
    internal val scheme get() = tileSet?.scheme ?: Scheme.XYZ

    fun tileSize(tileSize: Int) = apply { this.tileSize = tileSize }
    fun tileSet(tilejson: String, tiles: List<String>, block: TileSet.() -> Unit) = apply { tileSet = TileSet(tilejson, tiles).apply(block) }

    class TileSet(val tilejson: String, val tiles: List<String>) {
        internal var name: String? = null
        internal var attribution: String? = null
        internal var scheme = Scheme.XYZ
        internal var minZoom = 0
        internal var maxZoom = 22

        fun name(name: String) = apply { this.name = name }
        fun attribution(attribution: String) = apply { this.attribution = attribution }
        fun scheme(scheme: Scheme) = apply { this.scheme = scheme }
        fun minZoom(minZoom: Int) = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Int) = apply { this.maxZoom = maxZoom }
    }
}

fun geoJsonSource(sourceId: String, block: GeoJsonSource.() -> Unit = {}) = GeoJsonSource(sourceId).apply(block)

fun rasterSource(sourceId: String, block: RasterSource.() -> Unit) = RasterSource(sourceId).apply(block)
