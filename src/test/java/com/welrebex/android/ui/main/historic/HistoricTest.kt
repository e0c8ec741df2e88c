package com.welrebex.android.ui.main.historic

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

/** The history tab, reached from home by the bottom navigation, against the stand-in. */
class HistoricTest : AppTest() {

    /** H1, H2: the recorded traces, paged from the stand-in, under the totals of the whole history; a trace opens as one. */
    @Test
    fun theRecordedTracesAreListed() {
        val account = newAccount()
        call("POST", "historics", """{"name":"Morning ride","activity":1,"duration_in_second":3600,"point_shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}""", account.accessToken)
        signIn(account)
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.historic_graph) != null }
        activity.findViewById<View>(R.id.historic_graph).performClick()
        waitForDestination("historicFragment")
        val list = { activity.findViewById<RecyclerView>(R.id.list) }
        val names = {
            (0 until (list()?.childCount ?: 0)).mapNotNull { list()!!.getChildAt(it).findViewById<TextView>(R.id.txtName)?.text?.toString() }
        }
        waitUntil("the trace in the list") { "Morning ride" in names() }
        assertEquals(listOf("Morning ride"), names())
        assertTrue(list()!!.getChildAt(0).findViewById<TextView>(R.id.txtStats).text.startsWith("1 activity"))
        list()!!.getChildAt(2).performClick()
        waitForDestination("routeFragment")
        assertEquals("TRACE", navController.currentBackStackEntry!!.arguments!!.get("routeType").toString())
    }

    /** H3: after three long traces over more than the configured month, opening the history asks Play for the in-app review. */
    @Test
    fun enoughTracesBringTheReviewPrompt() {
        signIn()
        app.sharedPreferencesHelper.appRatingHistoricCount.set(3)
        app.sharedPreferencesHelper.appRatingFirstHistoricTime.set(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31))
        val asked = { ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview" in it.msg } }
        assertTrue(!asked())
        activity.findViewById<View>(R.id.historic_graph).performClick()
        waitForDestination("historicFragment")
        waitUntil("the review asked for") { asked() }
    }
}
