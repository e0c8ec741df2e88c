package app.gpx

import app.xml.XmlNode

import io.reactivex.Observable

/**
 * Representation of a `rteType` defined in the GPX schema: its name, then its points as "rtept" elements.
 */
data class Route(
    private val points: Observable<Waypoint>,
    private val name: String? = null,
) : XmlNode {

  fun buildRouteNode() = element(
      "rte",
      elementWithOptionalText("name", name),
      points.concatMap { it.copy(tag = "rtept").buildWaypointNode() }
  )
}
