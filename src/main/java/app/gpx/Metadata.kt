/*
 * Builds the optional GPX metadata element from a name, description and author, and emits nothing
 * at all when none of the three is set.
 */
package app.gpx

import app.xml.XmlNode

import io.reactivex.Observable

/**
 * Representation of a `MetadataType` defined in the GPX schema.
 */
data class Metadata(
    private val name: String? = null,
    private val description: String? = null,
    private val author: String? = null,
) : XmlNode {

  /**
   * The author string is nested as author then name; with all fields null the whole element is
   * skipped rather than written empty.
   */
  fun buildMetadataNode() = if (hasContent()) element(
      "metadata",
      elementWithOptionalText("name", name),
      elementWithOptionalText("desc", description),
      if (author != null) element("author", elementWithOptionalText("name", author)) else Observable.empty()
  ) else
    Observable.empty()

  private fun hasContent() = name != null || description != null || author != null
}
