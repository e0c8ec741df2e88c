// Stand-in for the source API of the Mapbox Maps SDK v10 (com.mapbox.maps.extension.style.sources, not
// served by any registry here): sources are kept in the style by id.
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

abstract class Source(val sourceId: String) {
    internal abstract val type: String
}

fun Style.addSource(source: Source) {
    check(source.sourceId !in sources) { "Source ${source.sourceId} already exists" }
    sources[source.sourceId] = source
}

fun Style.getSource(sourceId: String): Source? = sources[sourceId]

inline fun <reified T : Source> Style.getSourceAs(sourceId: String): T? = getSource(sourceId) as? T
