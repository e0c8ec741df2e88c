// Stand-in for net.samystudio.rxlocationmanager.nmea (see RxLocationManager): one NMEA sentence as
// the location manager reported it, and the error of a sentence that does not parse.
package net.samystudio.rxlocationmanager.nmea

class Nmea(val message: String, val timestamp: Long)

class NmeaException(message: String) : Exception(message)
