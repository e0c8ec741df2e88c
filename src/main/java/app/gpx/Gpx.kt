package app.gpx

import app.xml.writeTo
import app.xml.XmlNode

import io.reactivex.Observable

import java.io.Writer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

/**
 * A representation of a GPX document as defined in the schema found at: http://www.topografix.com/GPX/1/1/
 */
data class Gpx(
    private val creator: String,
    private val metadata: Metadata = Metadata(),
    private val waypoints: Observable<Waypoint> = Observable.empty(),
    private val tracks: Observable<Track> = Observable.empty(),
    private val routes: Observable<Route> = Observable.empty(),
) : XmlNode {

  /**
   * Children follow the schema's sequence: metadata, waypoints, routes, tracks. concatMap keeps
   * each stream's emission order, so elements are written in the order they were supplied.
   */
  fun buildDocument() = element(
      "gpx",
      attribute("xmlns", "http://www.topografix.com/GPX/1/1"),
      attribute("version", "1.1"),
      attribute("creator", creator),
      metadata.buildMetadataNode(),
      waypoints.concatMap { it.buildWaypointNode() },
      routes.concatMap { it.buildRouteNode() },
      tracks.concatMap { it.buildTrackNode() }
  )

  /**
   * Writes the contents of this object as a GPX xml string onto the target Writer.
   */
  fun write(writer: Writer, charset: Charset = StandardCharsets.UTF_8) =
    buildDocument().writeTo(writer, charset)
}
