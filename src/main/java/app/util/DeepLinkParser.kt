/*
 * Turns an incoming intent into at most one DeepLink: shared streams become GPX links, and viewed
 * URIs become search, route, OAuth return or GPX links by host, path and redirect URLs.
 */
package app.util

import android.content.Intent
import android.net.Uri
import androidx.core.os.BundleCompat
import com.welrebex.android.data.model.Application

fun Intent.parseIntent(applications: List<Application>): DeepLink? {

    return when (action) {
        Intent.ACTION_SEND -> {
            // Null when there are no extras or no Uri under EXTRA_STREAM.
            extras?.let { BundleCompat.getParcelable(it, Intent.EXTRA_STREAM, Uri::class.java) }?.let { DeepLink.GpxLink(it) }
        }

        Intent.ACTION_VIEW -> {

            val siteDomain = ".trailmaps.example"
            val searchPath = "/s/"
            val routePathR = "/r/"
            val routePathNew = "/route-details/"

            val searchUrl = data?.path?.contains(searchPath) ?: false
            val routeSearchUrl = data?.path?.contains("/route-search") ?: false

            if (data?.host?.contains(siteDomain) == true && (searchUrl || routeSearchUrl)) {
                data?.let {

                    // A /s/ path takes the last segment, e.g. /s/alice gives alice; otherwise the
                    // author query parameter is used; a missing or blank author yields null.
                    val author: String? = if (searchUrl) {
                        data?.pathSegments?.lastOrNull()
                    } else {
                        data?.getQueryParameter("author")
                    }

                    author?.takeIf { it.isNotBlank() }?.let { DeepLink.SearchLink(it) }
                }

            } else if (data?.host?.contains(siteDomain) == true && (data?.path?.let { it.contains(routePathR) || it.contains(routePathNew) } == true)) {
                // A non-numeric last segment, e.g. /r/abc, yields null rather than falling
                // through.
                data?.pathSegments?.lastOrNull()?.toLongOrNull()?.let { DeepLink.RouteLink(it) }

            } else {

                // A match is any application whose oauthRedirectUrl prefixes the full URI string;
                // with no applications or no match, the URI becomes a GPX link.
                applications.map { app -> data?.toString()?.startsWith(app.oauthRedirectUrl) == true }.let { redirects ->
                    if (redirects.isNotEmpty() && redirects.any { it }) data?.let { DeepLink.ApplicationLink(it) } //this case is when we return from web auth
                    else data?.let { DeepLink.GpxLink(it) }
                }
            }
        }

        else -> null
    }
}
