/*
 * Feeds intents to the parseIntent extension along with a list of partner applications, and
 * compares the DeepLink each one yields; null means the intent opens nothing.
 */
package app.util

import android.app.Application as AndroidApplication
import android.content.Intent
import android.net.Uri
import com.welrebex.android.data.model.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What MainActivity's intents turn into (DeepLinkParser): the site's route and search links, OAuth returns, GPX files. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AndroidApplication::class)
class DeepLinkRulesTest {
    /**
     * Its last string is the base of the OAuth return URI tested below.
     */
    private val partner = Application(1, "Journal", "client", "", "", "", "welrebex://oauth/1")

    /**
     * Wraps a URI in an ACTION_VIEW intent, as a tapped link arrives, and parses it against the
     * single partner.
     */
    private fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).parseIntent(listOf(partner))

    @Test
    fun siteLinksOpenRoutesAndSearches() {
        assertEquals(DeepLink.RouteLink(42), view("https://www.trailmaps.example/r/42"))
        // The route-details path on a language subdomain gives the same route as the short /r/
        // path.
        assertEquals(DeepLink.RouteLink(42), view("https://fr.trailmaps.example/route-details/42"))
        assertEquals(DeepLink.SearchLink("alex"), view("https://www.trailmaps.example/s/alex"))
        // An author query parameter gives the same search as the /s/ path.
        assertEquals(DeepLink.SearchLink("alex"), view("https://www.trailmaps.example/route-search?author=alex"))
        // A link without the route's number or the author's name opens nothing.
        assertEquals(null, view("https://www.trailmaps.example/r/lake"))
        // %20 decodes to a space, so a blank author counts as no name.
        assertEquals(null, view("https://www.trailmaps.example/route-search?author=%20"))
    }

    @Test
    fun otherLinksAreOAuthReturnsOrGpxFiles() {
        val back = Uri.parse("welrebex://oauth/1?code=abc")
        // Compared with the Uri parsed from the same string, so the query, code included, stays in
        // the link.
        assertEquals(DeepLink.ApplicationLink(back), view(back.toString()))
        val file = Uri.parse("content://files/lake.gpx")
        assertEquals(DeepLink.GpxLink(file), view(file.toString()))
        // ACTION_SEND carries the file in EXTRA_STREAM, not as the intent's data.
        assertEquals(DeepLink.GpxLink(file), Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, file).parseIntent(emptyList()))
        // A send without a stream yields null instead of failing.
        assertEquals(null, Intent(Intent.ACTION_SEND).parseIntent(emptyList()))
        // An action other than view or send yields null, even with a GPX file as its data.
        assertEquals(null, Intent(Intent.ACTION_EDIT, file).parseIntent(emptyList()))
    }
}
