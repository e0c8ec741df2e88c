/*
 * Writes an optional epoch-millisecond timestamp as a GPX time element in UTC ISO-8601 form.
 */
package app.gpx

import app.xml.XmlNode

import io.reactivex.Observable

import java.util.Date

data class Time(private val date: Long?) : XmlNode {
  companion object {
    private val DATE_FORMAT = UtcDateFormat()
  }


  /**
   * Utility class that creates an ISO-8601 formatted date in UTC.
   */
  private class UtcDateFormat :
      java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ENGLISH) {
    init {
      timeZone = java.util.TimeZone.getTimeZone("UTC")
    }

    /**
     * Appends a literal Z, so 0L formats as 1970-01-01T00:00:00Z; milliseconds are dropped because
     * the pattern has no fraction field.
     */
    override fun format(
      date: java.util.Date,
      toAppendTo: StringBuffer,
      pos: java.text.FieldPosition,
    ): StringBuffer {
      val buffer = super.format(date, toAppendTo, pos)
      buffer.append('Z')
      return buffer
    }
  }

  /**
   * A null date emits no element.
   */
  fun buildTimeNode() = date?.let {
    element("time", text(DATE_FORMAT.format(Date(it))))
  } ?: Observable.empty()

}
