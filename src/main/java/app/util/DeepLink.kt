/*
 * Models the kinds of link an incoming intent can resolve to, each holding the one value its
 * handler needs; the toString overrides print short labels.
 */
package app.util

import android.net.Uri

sealed class DeepLink {
    data class ApplicationLink(val uri: Uri) : DeepLink() {
        override fun toString() = "Application(uri=$uri)"
    }

    data class RouteLink(val routeId: Long) : DeepLink() {
        override fun toString() = "Route(id=$routeId)"
    }

    data class GpxLink(val uri: Uri) : DeepLink() {
        override fun toString() = "Gpx(uri=$uri)"
    }

    data class SearchLink(val author: String) : DeepLink() {
        override fun toString() = "Search(author=$author)"
    }
}
