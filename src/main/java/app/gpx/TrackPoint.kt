/*
 * Builds a GPX trkpt element whose coordinates are attributes and whose elevation, time and name
 * are child elements.
 */
package app.gpx

import app.xml.XmlNode

import io.reactivex.Observable

data class TrackPoint(
    private val lat: Double,
    private val lon: Double,
    private val time: Long? = null,
    private val ele: Double? = null,
    private val name: String? = null,
) : XmlNode {

  /**
   * Children follow the order ele, time, name, and a null time adds nothing.
   */
  fun buildTrackPointNode() = element(
      "trkpt",
      attribute("lat", lat.toString()),
      attribute("lon", lon.toString()),
      elementWithOptionalText("ele", ele?.toString()),
      time?.let { Time(it).buildTimeNode() } ?: Observable.empty(),
      elementWithOptionalText("name", name)
  )
}
