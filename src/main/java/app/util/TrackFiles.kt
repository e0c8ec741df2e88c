/*
 * Converts between GPX data and the app's route models. Recorded traces become a GPX document, and
 * a GPX file reached through a URI becomes a list of routes in either the Route or the RouteV1
 * model. Each import entry point picks a stream source from the URI text: an HTTP download mapped
 * to its body stream, or a content-resolver stream opened after a one-second delay. It then hands
 * the stream to a parser object through flatMap. Each parser walks track segments first and then
 * GPX route elements, keeps any with at least two points, closes the stream, and fails with an
 * error when nothing was kept.
 */
package app.util

import android.content.ContentResolver
import android.net.Uri
import api.DownloadService
import app.gpx.Gpx
import com.mapbox.geojson.Point
import com.welrebex.android.data.local.database.RouteV1
import com.welrebex.android.data.model.RecordingTrace
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteShape
import com.welrebex.android.data.model.RouteShapeMode
import com.welrebex.android.data.model.RouteShapeWaypoint
import com.welrebex.android.data.model.RouteShapeWaypointType
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.toObservable
import io.reactivex.rxjava3.schedulers.Schedulers
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import io.ticofab.androidgpxparser.parser.GPXParser
import java.io.FileNotFoundException
import java.io.InputStream
import java.time.Instant
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

/**
 * Each trace is mapped to a track with the shared title suffix. The work is deferred, so it runs
 * at subscription on the computation scheduler set below, and any exception thrown while mapping
 * reaches the subscriber as an error.
 */
fun Collection<RecordingTrace>.toGpx(trackTitleSuffix: String): Single<Gpx> {
    return Single.defer {
        val tracks = this.map { it.toTrack(trackTitleSuffix) }

        // Converts the tracks into the observable type the GPX document takes
        val tracksObservable = tracks.toObservable().to(RxJavaBridge.toV2Observable())

        val doc = Gpx(
            creator = "WelreBex Android",
            tracks = tracksObservable
        )
        Single.just<Gpx>(doc)
    }.subscribeOn(Schedulers.computation())
}

fun Uri.toRoutes(downloadApiInterface: DownloadService, contentResolver: ContentResolver): Single<List<Route>> {
    return run {
        if (this.toString().startsWith("http"))
            downloadApiInterface.download(this.toString()).map(BodyStreamMapper)
        else
            Single.defer { openUriStream(contentResolver, this@toRoutes) }.delay(1_000L, TimeUnit.MILLISECONDS)
    }.flatMap(RouteParser).subscribeOn(Schedulers.io())
}

/**
 * Each way that opening can fail becomes an error Single with its own message: a null stream from
 * the resolver, a missing file, or a denied permission. Other exceptions are not caught here, but
 * because the caller wraps this call in Single.defer, they still reach the subscriber as errors.
 */
private fun openUriStream(contentResolver: ContentResolver, uri: Uri): Single<InputStream> {
    return try {
        val stream = contentResolver.openInputStream(uri)

        if (stream != null)
            Single.just(stream)
        else
            Single.error(Throwable("Can't find any track due to provider crashed"))
    } catch (ex: FileNotFoundException) {
        Single.error(Throwable("Can't find any track due to file couldn't be found"))
    } catch (ex: SecurityException) {
        Single.error(Throwable("Can't find any track due to security issue"))
    }
}

/**
 * Passes the response body's byte stream to the parser, which closes it with use once parsing
 * ends.
 */
private object BodyStreamMapper: Function<ResponseBody, InputStream> {
    override fun apply(t: ResponseBody): InputStream = t.byteStream()
}

/**
 * Parsing is synchronous, and the returned Single has already completed, so flatMap only forwards
 * its value or error. A parse exception thrown inside use closes the stream and propagates out of
 * apply, which flatMap reports as an error.
 */
private object RouteParser: Function<InputStream, Single<List<Route>>> {
    override fun apply(inputStream: InputStream): Single<List<Route>> {
        val routes = mutableListOf<Route>()

        inputStream.use {
            val gpx = GPXParser().parse(inputStream)

            // Each track segment with two or more points becomes one route. Segments with zero or
            // one point are dropped, so a track of three segments may give fewer than three
            // routes.
            gpx.tracks.forEach { track ->
                track.trackSegments.forEach { segment ->
                    if (segment.trackPoints.size > 1) {
                        // Point.fromLngLat takes longitude first, so the order here is longitude,
                        // then latitude.
                        val points = segment.trackPoints.map { Point.fromLngLat(
                            it.longitude.toDouble(),
                            it.latitude.toDouble()
                        )}

                        val lngLatEncoded = points.encodePolyline()
                        // One "M" per point, so a three-point segment gives "MMM". Its length
                        // matches the point count and the waypoint list built next.
                        val markerPolyline = points.joinToString("") { "M" }
                        // A NaN or absent elevation becomes a null altitude. The mode argument is
                        // null for every route this parser builds.
                        val shape = RouteShape(lngLatEncoded, lngLatEncoded, markerPolyline, null, segment.trackPoints.map {
                            RouteShapeWaypoint(
                                latitude = it.latitude.toDouble(),
                                longitude = it.longitude.toDouble(),
                                type = RouteShapeWaypointType.MANUAL,
                                altitude = it.elevation?.takeIf { v -> !v.isNaN() }?.toDouble()
                            )
                        }.toMutableList())
                        val route = shape.asRoute(true)
                        val title = track.trackName
                        // Start time comes from the first point and end time from the last. If
                        // either is missing, duration stays null.
                        val createdAt = segment.trackPoints.firstOrNull()?.time?.let { Instant.ofEpochMilli(it.millis) }
                        val updatedAt = segment.trackPoints.lastOrNull()?.time
                        // Duration is in whole seconds with truncating division. For example, a
                        // first point at 10:00:00.000 and a last point at 10:30:00.900 give
                        // 1800900 ms / 1000 = 1800. A zero or negative span, such as equal times
                        // or times out of order, becomes null through takeIf below.
                        val time = if (updatedAt != null && createdAt != null) (updatedAt.millis - createdAt.toEpochMilli()) / 1000 else null

                        routes.add(
                            route.copy(
                                name = title,
                                createdAt = createdAt,
                                duration = time?.takeIf { t -> t > 0 }
                            )
                        )
                    }
                }
            }

            // GPX route elements follow the same rules as track segments and are appended after
            // all tracks, so track-derived routes come first in the result.
            gpx.routes.forEach { gpxRoute ->
                if (gpxRoute.routePoints.size > 1) {
                    val points = gpxRoute.routePoints.map { Point.fromLngLat(
                        it.longitude.toDouble(),
                        it.latitude.toDouble()
                    )}

                    val lngLatEncoded = points.encodePolyline()
                    val markerPolyline = points.joinToString("") { "M" }
                    val shape = RouteShape(lngLatEncoded, lngLatEncoded, markerPolyline, null, gpxRoute.routePoints.map {
                        RouteShapeWaypoint(
                            latitude = it.latitude.toDouble(),
                            longitude = it.longitude.toDouble(),
                            type = RouteShapeWaypointType.MANUAL,
                            altitude = it.elevation?.takeIf { v -> !v.isNaN() }?.toDouble()
                        )
                    }.toMutableList())
                    val route = shape.asRoute(true)
                    val title = gpxRoute.routeName
                    val createdAt = gpxRoute.routePoints.firstOrNull()?.time?.let { Instant.ofEpochMilli(it.millis) }
                    val updatedAt = gpxRoute.routePoints.lastOrNull()?.time
                    // Here a missing time yields 0L rather than null. takeIf turns 0 and negatives
                    // into null, so duration ends up null just as in the track branch.
                    val time = if (updatedAt != null && createdAt != null) (updatedAt.millis - createdAt.toEpochMilli()) / 1000 else 0L

                    routes.add(
                        route.copy(
                            name = title,
                            createdAt = createdAt,
                            duration = time.takeIf { t -> t > 0 }
                        )
                    )
                }
            }
        }

        // An empty result becomes an error rather than an empty list. This covers a file with no
        // tracks and one where every segment had fewer than two points.
        return if (routes.isNotEmpty()) Single.just(routes.toList()) else Single.error(Throwable("Can't find any track"))
    }
}

/**
 * Uses the same source choice, delay and scheduler behaviour as toRoutes, but parses the stream
 * into RouteV1 objects.
 */
fun Uri.toRoutesV1(downloadApiInterface: DownloadService, contentResolver: ContentResolver): Single<List<RouteV1>> {
    return run {
        if (this.toString().startsWith("http"))
            downloadApiInterface.download(this.toString()).map(BodyStreamMapperV1)
        else
            Single.defer { openUriStreamV1(contentResolver, this@toRoutesV1) }.delay(1_000L, TimeUnit.MILLISECONDS)
    }.flatMap(RouteV1Parser).subscribeOn(Schedulers.io())
}

/**
 * Same error mapping as openUriStream, used on the RouteV1 path.
 */
private fun openUriStreamV1(contentResolver: ContentResolver, uri: Uri): Single<InputStream> {
    return try {
        val stream = contentResolver.openInputStream(uri)

        if (stream != null)
            Single.just(stream)
        else
            Single.error(Throwable("Can't find any track due to provider crashed"))
    } catch (ex: FileNotFoundException) {
        Single.error(Throwable("Can't find any track due to file couldn't be found"))
    } catch (ex: SecurityException) {
        Single.error(Throwable("Can't find any track due to security issue"))
    }
}

/**
 * Passes the body stream to RouteV1Parser, which closes it with use.
 */
private object BodyStreamMapperV1: Function<ResponseBody, InputStream> {
    override fun apply(t: ResponseBody): InputStream = t.byteStream()
}

/**
 * Mirrors RouteParser, except that a creation time is passed into asRouteV1 and the duration is
 * never null.
 */
private object RouteV1Parser: Function<InputStream, Single<List<RouteV1>>> {
    override fun apply(inputStream: InputStream): Single<List<RouteV1>> {
        val routes = mutableListOf<RouteV1>()

        inputStream.use {
            val gpx = GPXParser().parse(inputStream)

            gpx.tracks.forEach { track ->
                track.trackSegments.forEach { segment ->
                    if (segment.trackPoints.size > 1) {
                        val points = segment.trackPoints.map { Point.fromLngLat(
                            it.longitude.toDouble(),
                            it.latitude.toDouble()
                        )}

                        val lngLatEncoded = points.encodePolyline()
                        val markerPolyline = points.joinToString("") { "M" }
                        val shape = RouteShape(lngLatEncoded, lngLatEncoded, markerPolyline, null, segment.trackPoints.map {
                            RouteShapeWaypoint(
                                latitude = it.latitude.toDouble(),
                                longitude = it.longitude.toDouble(),
                                type = RouteShapeWaypointType.MANUAL,
                                altitude = it.elevation?.takeIf { v -> !v.isNaN() }?.toDouble()
                            )
                        }.toMutableList())
                        // asRouteV1 receives the first point's time in epoch milliseconds, or the
                        // current time when that point has none.
                        val route = shape.asRouteV1(segment.trackPoints.firstOrNull()?.time?.millis ?: Instant.now().toEpochMilli())

                        val trackTitle = track.trackName
                        val updatedAt = segment.trackPoints.lastOrNull()?.time
                        val createdAt = segment.trackPoints.firstOrNull()?.time
                        // Duration in seconds is forced to 0L whenever a time is missing or the
                        // span is zero or negative. For example, a last point earlier than the
                        // first gives 0L, not a negative number.
                        val time = (if (updatedAt != null && createdAt != null) (updatedAt.millis - createdAt.millis) / 1000 else 0L)
                            .takeIf { t -> t > 0 } ?: 0L

                        routes.add(
                            route.copy(
                                name = trackTitle,
                                duration = time
                            )
                        )
                    }
                }
            }

            // Appended after every track segment, as in RouteParser.
            gpx.routes.forEach { gpxRoute ->
                if (gpxRoute.routePoints.size > 1) {
                    val points = gpxRoute.routePoints.map { Point.fromLngLat(
                        it.longitude.toDouble(),
                        it.latitude.toDouble()
                    )}

                    val lngLatEncoded = points.encodePolyline()
                    val markerPolyline = points.joinToString("") { "M" }
                    // Only routes from GPX route elements get BIKE as their shape mode; the track
                    // segments above pass null.
                    val mode = RouteShapeMode.BIKE
                    val shape = RouteShape(lngLatEncoded, lngLatEncoded, markerPolyline, mode, gpxRoute.routePoints.map {
                        RouteShapeWaypoint(
                            latitude = it.latitude.toDouble(),
                            longitude = it.longitude.toDouble(),
                            type = RouteShapeWaypointType.MANUAL,
                            altitude = it.elevation?.takeIf { v -> !v.isNaN() }?.toDouble()
                        )
                    }.toMutableList())
                    val route = shape.asRouteV1(gpxRoute.routePoints.firstOrNull()?.time?.millis ?: Instant.now().toEpochMilli())

                    val trackTitle = gpxRoute.routeName
                    val updatedAt = gpxRoute.routePoints.lastOrNull()?.time
                    val createdAt = gpxRoute.routePoints.firstOrNull()?.time
                    val time = (if (updatedAt != null && createdAt != null) (updatedAt.millis - createdAt.millis) / 1000 else 0L)
                        .takeIf { t -> t > 0 } ?: 0L

                    routes.add(
                        route.copy(
                            name = trackTitle,
                            duration = time
                        )
                    )
                }
            }
        }

        // Fails with the same message as RouteParser when no track segment or route element had
        // two or more points.
        return if (routes.isNotEmpty()) Single.just(routes.toList()) else Single.error(Throwable("Can't find any track"))
    }
}
