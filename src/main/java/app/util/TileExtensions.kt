/*
 * Converts between geographic points and Web Mercator tile indices (x, y at zoom z, with 2^z tiles
 * per axis). It uses these conversions to give the bounds of a tile set and to list or count the
 * tiles covering a bounds over a zoom range. tileToPoint returns a tile's north-west corner, which
 * is why boundsOfTiles adds neighbour tiles to reach the far edges. tilesInBounds and
 * countTilesInBounds walk the same ranges.
 */
package app.util

import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.data.model.MapTile
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

/**
 * Returns null for an empty set. Only tiles at the highest zoom present are used.
 */
fun Set<MapTile>.boundsOfTiles(): CoordinateBounds? {
    if (this.isEmpty()) {
        return null
    }

    val maxZoom = this.maxByOrNull { it.zoom }?.zoom
    val tilesWithMaxZoom = maxZoom?.let { zoom -> filter { it.zoom == zoom } } ?: emptyList()
    var tiles = tilesWithMaxZoom.toMutableList()
    val maxX = tiles.maxByOrNull { it.x }?.x
    val maxY = tiles.maxByOrNull { it.y }?.y

    // The tile east of the largest x and the tile south of the largest y are added, because
    // tileToPoint gives a north-west corner. Example: one tile (1, 1, zoom 1) gives corners (1,1),
    // (2,1) and (1,2), so the bounds span longitude 0..180 and latitude about 0..-85.05.
    if (maxX != null && maxY != null) {
        tiles = tiles.toMutableList()
        tiles.add(
            MapTile(
                0L,
                tileLayerId = tiles.first().tileLayerId,
                x = maxX + 1,
                y = maxY,
                zoom = tiles.first().zoom
            )
        )
        tiles.add(
            MapTile(
                0L,
                tileLayerId = tiles.first().tileLayerId,
                x = maxX,
                y = maxY + 1,
                zoom = tiles.first().zoom
            )
        )
    }


    var bounds = CoordinateBounds.singleton(tileToPoint(tiles.first().x, tiles.first().y, tiles.first().zoom))
    tiles.forEach {
        bounds = bounds.extend(tileToPoint(it.x, it.y, it.zoom))
    }

    return bounds
}

/**
 * For example, longitude 13.4 at zoom 10 gives x = floor(193.4 / 360 * 1024) = 550. The clamps
 * keep x and y in 0..2^zoom-1, since longitude 180 or a latitude beyond about ±85.05 would fall
 * outside the grid.
 */
fun pointToTile(latLng: Point, zoom: Int): MapTile {
    var xtile = floor((latLng.longitude() + 180) / 360 * 2.0.pow(zoom)).toInt()
    var ytile = floor((1 - ln(tan(Math.toRadians(latLng.latitude())) + 1 / cos(Math.toRadians(latLng.latitude()))) / Math.PI) / 2 *  (2.0).pow(zoom)).toInt()
    if (xtile < 0) { xtile = 0 }
    if (xtile >= 2.0.pow(zoom)) { xtile = 2.0.pow(zoom).toInt()-1 }
    if (ytile < 0) { ytile = 0 }
    if (ytile >= 2.0.pow(zoom)) { ytile = 2.0.pow(zoom).toInt()-1 }

    return MapTile(
        0L,
        zoom = zoom,
        tileLayerId = "",
        x = xtile,
        y = ytile
    )
}

fun tileToPoint(x: Int, y: Int, zoom: Int): Point {
    val n = 2.0.pow(zoom)
    val longitude = x / n * 360.0 - 180.0
    // y increases southwards: y = 0 gives the northern limit of about 85.05, y = n/2 gives the
    // equator, and y = n gives about -85.05.
    val latitude = atan(sinh(Math.PI * (1 - 2 * y / n))) * 180.0 / Math.PI
    return Point.fromLngLat(longitude, latitude)
}

fun CoordinateBounds.tilesInBounds(minZoom: Int, maxZoom: Int): Set<MapTile> {
    val tileSet = HashSet<MapTile>()

    // A maxZoom below minZoom is raised to minZoom, so at least one zoom is always walked.
    for(zoom in minZoom..maxZoom.coerceAtLeast(minZoom)) {
        val topRight = pointToTile(latLng = this.northeast, zoom = zoom)
        val bottomLeft = pointToTile(latLng = this.southwest, zoom = zoom)

        // The northeast corner gives the smallest y and the southwest corner the largest, so y
        // runs from topRight to bottomLeft. If topRight.x is below bottomLeft.x, that zoom adds no
        // tiles.
        for(x in bottomLeft.x..topRight.x) {
            for(y in topRight.y..bottomLeft.y) {
                tileSet.add(
                    MapTile(
                        0L,
                        zoom = zoom,
                        tileLayerId = "",
                        x = x,
                        y = y,
                    )
                )
            }
        }
    }

    return tileSet
}

/**
 * Walks the same ranges as tilesInBounds without building tiles. Each zoom adds (topRight.x -
 * bottomLeft.x + 1) * (bottomLeft.y - topRight.y + 1), so zoom 0 always adds 1.
 */
fun CoordinateBounds.countTilesInBounds(minZoom: Int, maxZoom: Int): Int {
    var count = 0

    for(zoom in minZoom..maxZoom.coerceAtLeast(minZoom)) {
        val topRight = pointToTile(latLng = this.northeast, zoom = zoom)
        val bottomLeft = pointToTile(latLng = this.southwest, zoom = zoom)

        for(x in bottomLeft.x..topRight.x) {
            for(y in topRight.y..bottomLeft.y) {
                count ++
            }
        }
    }

    return count
}
