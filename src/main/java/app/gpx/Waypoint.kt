package app.gpx

import app.xml.XmlNode

import io.reactivex.Observable

/**
 * Representation of a `wptType` defined in the GPX schema: a "wpt" element, or "rtept" inside a route.
 */
data class Waypoint(
    private val lat: Double,
    private val lon: Double,
    private val time: Long? = null,
    private val ele: Double? = null,
    private val name: String? = null,
    private val tag: String = "wpt",
) : XmlNode {

  fun buildWaypointNode() = element(
      tag,
      attribute("lat", lat.toString()),
      attribute("lon", lon.toString()),
      elementWithOptionalText("ele", ele?.toString()),
      time?.let { Time(it).buildTimeNode() } ?: Observable.empty(),
      elementWithOptionalText("name", name)
  )
}
