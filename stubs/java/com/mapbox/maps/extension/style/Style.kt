// Stand-in for the style DSL entry of the Mapbox Maps SDK v10 (com.mapbox.maps.extension.style, not
// served by any registry here): a style is named by its URI; the stand-in map starts it empty.
package com.mapbox.maps.extension.style

interface StyleContract {
    interface StyleExtension {
        val styleUri: String
    }
}

class StyleExtensionImpl private constructor(override val styleUri: String) : StyleContract.StyleExtension {
    class Builder(private val styleUri: String) {
        fun build() = StyleExtensionImpl(styleUri)
    }
}

fun style(styleUri: String, block: StyleExtensionImpl.Builder.() -> Unit): StyleContract.StyleExtension =
    StyleExtensionImpl.Builder(styleUri).apply(block).build()
