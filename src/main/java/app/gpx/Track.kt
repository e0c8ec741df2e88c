/*
 * Builds a GPX trk element holding an optional name and number, followed by its segments.
 */
package app.gpx

import app.xml.XmlNode

import io.reactivex.Observable

/**
 * Representation of a `TrackType` defined in the GPX schema.
 */
data class Track(
    private val segments: Observable<TrackSegment>,
    private val name: String? = null,
    private val number: Int? = null,
) : XmlNode {

  /**
   * concatMap keeps the segments in the order the source stream emits them.
   */
  fun buildTrackNode() = element(
      "trk",
      elementWithOptionalText("name", name),
      elementWithOptionalText("number", number?.toString()),
      segments.concatMap { it.writeTrackSegment() }
  )
}
