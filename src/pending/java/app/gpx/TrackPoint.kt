package app.gpx

import app.xml.XmlNode

import reactive.Observable

data class TrackPoint(
    private val lat: Double,
    private val lon: Double,
    private val time: Long? = null,
    private val ele: Double? = null,
    private val name: String? = null,
) : XmlNode {

  /**
   * lat and lon are attributes. The children run ele, time, name in the schema's order, and a null
   * time omits the time element.
   */
  fun buildTrackPointNode() = element(
      "trkpt",
      createAttribute("lat", lat.toString()),
      createAttribute("lon", lon.toString()),
      createElement("ele", ele?.toString()),
      time?.let { Time(it).buildTimeNode() } ?: Observable.empty(),
      createElement("name", name)
  )
}
