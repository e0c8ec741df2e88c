/*
 * Builds a GPX trkseg element whose children are the write steps of each track point, kept in
 * point order.
 */
package app.gpx

import app.xml.XmlNode
import io.reactivex.Observable
import org.xmlpull.v1.XmlSerializer

data class TrackSegment(
    val points: Observable<TrackPoint>,
) : XmlNode {
    fun writeTrackSegment(): Observable<(XmlSerializer) -> Unit> =
        element(
            "trkseg",
            points.concatMap { it.buildTrackPointNode() },
        )
}
