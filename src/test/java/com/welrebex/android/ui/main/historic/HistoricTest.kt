/*
 * Drives the history tab end to end through the running app. Each test makes an account, posts
 * traces to the server or writes recordings into the local database, signs in and taps the bottom
 * navigation's history entry. Views are looked up again inside each lambda passed to waitUntil,
 * because the list rebinds and the activity may be relaunched between steps. The list is checked
 * both by its laid-out rows and by the adapter's snapshot, which also holds items not yet laid
 * out. Tests that write the database first tear the activity down, then launch it again so the app
 * starts with the stored recordings.
 */
package com.welrebex.android.ui.main.historic

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.resources.R
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.dialog.RouteFiltersDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

/** The history tab, reached from home by the bottom navigation, against the stand-in. */
class HistoricTest : AppTest() {

    /** The recorded traces, paged from the stand-in, under the totals of the whole history; a trace opens as one. */
    @Test
    fun theRecordedTracesAreListed() {
        val account = newAccount()
        // The trace is created on the server before sign-in, so the first history load already
        // holds it; it has a duration but no length.
        call("POST", "historics", """{"name":"Morning ride","activity":1,"duration_in_second":3600,"point_shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}""", account.accessToken)
        signIn(account)
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.historic_graph) != null }
        activity.findViewById<View>(R.id.historic_graph).performClick()
        waitForDestination("historicFragment")
        // The list is looked up on every call rather than held, since the history screen's view
        // may not exist yet when the lambda is made and can be replaced later.
        val list = { activity.findViewById<RecyclerView>(R.id.list) }
        val names = {
            (0 until (list()?.childCount ?: 0)).mapNotNull { list()!!.getChildAt(it).findViewById<TextView>(R.id.txtName)?.text?.toString() }
        }
        waitUntil("the trace in the list") { "Morning ride" in names() }
        // Exactly one name is expected: the totals row has no txtName, so mapNotNull drops it.
        assertEquals(listOf("Morning ride"), names())
        val row = (0 until list()!!.childCount).map { list()!!.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txtName)?.text == "Morning ride" }
        assertTrue("a trace's row takes taps", row.isEnabled)
        // The whole history's totals sit at position 0, above the first trace; scrolling there
        // makes sure that row is laid out before its stats are read.
        list()!!.scrollToPosition(0)
        waitUntil("the totals") { list()!!.getChildAt(0).findViewById<TextView>(R.id.txtStats) != null }
        // With a single trace the totals read in the singular, "1 activity", unlike the plural
        // form the month headings use.
        assertTrue(list()!!.getChildAt(0).findViewById<TextView>(R.id.txtStats).text.startsWith("1 activity"))
        row.performClick()
        waitForDestination("routeFragment")
        // Opening a history row passes routeType TRACE in the navigation arguments of the route
        // screen.
        assertEquals("TRACE", navController.currentBackStackEntry!!.arguments!!.get("routeType").toString())
    }

    /** A month's heading holds that whole month's totals, its traces over two pages (November's eleven), and each month its own (October's two). */
    @Test
    fun eachMonthsHeadingHoldsTheWholeMonth() {
        val account = newAccount()
        // Thirteen traces of 600 s and 1000 m each: days 11 to 21 go in the later month, 22 and 23
        // (day > 21) in the earlier, so the later month's eleven traces must add up under one
        // heading even when they arrive on two pages.
        for (day in 11..23) call("POST", "historics", """{"name":"Ride $day","activity":1,"duration_in_second":600,"length_in_meter":1000,"started_at":"2026-${if (day > 21) 10 else 11}-${day}T12:00:00Z","point_shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}""", account.accessToken)
        signIn(account)
        activity.findViewById<View>(R.id.historic_graph).performClick()
        waitForDestination("historicFragment")
        val list = { activity.findViewById<RecyclerView>(R.id.list) }
        val items = { (list()?.adapter as? RouteAdapter)?.snapshot()?.items.orEmpty() }
        // Counting RouteItem entries in the snapshot waits for all 13 traces, and so for the
        // second page, before any heading is read.
        waitUntil("the two pages of traces") { items().count { it is RouteAdapter.Item.RouteItem } == 13 }
        // Only headers with a non-empty period are kept, which leaves the two month headings the
        // assertion below expects.
        val headings = items().indices.filter { (items()[it] as? RouteAdapter.Item.RowPeriodHeader)?.data?.period?.isNotEmpty() == true }.map { position ->
            waitUntil("the heading at $position") { list()!!.scrollToPosition(position); list()!!.findViewHolderForAdapterPosition(position) != null }
            list()!!.findViewHolderForAdapterPosition(position)!!.itemView.let { "${it.findViewById<TextView>(R.id.txtMonth).text}, ${it.findViewById<TextView>(R.id.txtStats).text}" }
        }
        // Worked totals: 11 × 600 s = 6600 s = 01:50:00 and 11 × 1000 m = 11 km; the earlier month
        // has 2 × 600 s = 00:20:00 and 2 km.
        assertEquals(listOf("Nov 2026, 11 activities · 11 km · 01:50:00", "Oct 2026, 2 activities · 2 km · 00:20:00"), headings)
    }

    /** The history with no activity yet: the empty state (not the "0 activities" totals alone), whose button goes to the map. */
    @Test
    fun anEmptyHistoryShowsItsEmptyState() {
        signIn(newAccount())
        activity.findViewById<View>(R.id.historic_graph).performClick()
        waitForDestination("historicFragment")
        val history = { shown().filterIsInstance<HistoricFragment>().firstOrNull()?.takeIf { it.view != null } }
        // The emptyStateView itself must be visible, not merely a totals row reading zero
        // activities.
        waitUntil("the empty state") { history()?.emptyStateView?.isVisible == true }
        // The empty state's optionalButton leads to the home destination.
        history()!!.emptyStateView.findViewById<View>(R.id.optionalButton).performClick()
        waitForDestination("home")
    }

    /** The history without a connection: the connection state; its retry, once connected, lists the traces. */
    @Test
    fun anOfflineHistoryRetries() {
        val account = newAccount()
        call("POST", "historics", """{"name":"Morning ride","activity":1,"duration_in_second":3600,"point_shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}""", account.accessToken)
        signIn(account)
        val history = { shown().filterIsInstance<HistoricFragment>().firstOrNull()?.takeIf { it.view != null } }
        // Only the first load happens offline; once the block ends the connection is back, so the
        // retry tap below can load the trace.
        withoutConnection {
            activity.findViewById<View>(R.id.historic_graph).performClick()
            // The connection state is told apart from the empty state by its defaultTitle text
            // inside the same emptyStateView.
            waitUntil("the connection state") { history()?.emptyStateView?.let { it.isVisible && textView(it, activity.getString(R.string.defaultTitle)) != null } == true }
        }
        history()!!.emptyStateView.findViewById<View>(R.id.optionalButton).performClick()
        waitUntil("the trace in the list") { textView(history()!!.recyclerView, "Morning ride") != null }
    }

    /** The filters' "data shown" sets the values each trace's row shows (here the distance unticked: time and ascent). */
    @Test
    fun theDataShownFilterSetsTheRowsValues() {
        val account = newAccount()
        call("POST", "historics", """{"name":"Morning ride","activity":1,"duration_in_second":3600,"point_shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}""", account.accessToken)
        signIn(account)
        activity.findViewById<View>(R.id.historic_graph).performClick()
        waitForDestination("historicFragment")
        val list = { activity.findViewById<RecyclerView>(R.id.list) }
        // The row may be absent while the list loads or rebinds, hence firstOrNull.
        val row = { (0 until (list()?.childCount ?: 0)).map { list()!!.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.txtName)?.text == "Morning ride" } }
        // Each value slot is paired with its title; only visible slots count, so the result lists
        // the shown titles in slot order.
        val values = { listOf(R.id.data0 to R.id.progress1Title, R.id.data1 to R.id.progress2Title, R.id.data2 to R.id.progress3Title)
            .filter { (slot, _) -> row()!!.findViewById<View>(slot).isVisible }.map { (_, title) -> row()!!.findViewById<TextView>(title).text.toString() } }
        waitUntil("the trace in the list") { row() != null }
        shown().filterIsInstance<HistoricFragment>().single().toolbar.menu.performIdentifierAction(R.id.actionFilters, 0)
        waitUntil("the filters") { shown().filterIsInstance<RouteFiltersDialog>().firstOrNull()?.view != null }
        val filters = shown().filterIsInstance<RouteFiltersDialog>().single().requireView()
        val options = filters.findViewById<RecyclerView>(R.id.recyclerView)
        // The distance option lies towards the end of the filters list, so the list is scrolled to
        // its last item before the text is searched.
        val distance = { options.scrollToPosition(options.adapter!!.itemCount - 1); textView(options, activity.getString(RecordingData.DISTANCE.titleRes)) }
        waitUntil("the data shown") { distance() != null }
        // Tapping the distance row unticks it, leaving duration and ascent, which are matched by
        // their short titles below.
        rowOf(distance()!!).performClick()
        filters.findViewById<View>(R.id.doneButton).performClick()
        val shown = listOf(RecordingData.DURATION, RecordingData.ASCENT).map { activity.getString(it.titleShortRes) }
        waitUntil("the row with time and ascent") { row() != null && values() == shown }
    }

    /** The activity and period filters hold the recordings not uploaded yet too (a ride of today kept by "this month", a walk left out). */
    @Test
    fun theFiltersHoldTheRecordingsNotUploadedYet() {
        useTestWorkManager()
        val account = newAccount()
        call("POST", "historics", """{"name":"Morning ride","activity":11,"duration_in_second":3600,"point_shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}""", account.accessToken)
        signIn(account)
        // The activity is torn down before the database is opened, and the recordings are written
        // straight into it, so on the next launch they exist only on the device.
        controller.pause().stop().destroy()
        val database = database()
        // Activity 11 matches the posted trace and 2 is the walk; with cycling tourism picked
        // below, the test expects only the two entries with 11 to remain.
        for ((name, activityId) in listOf("Evening ride" to 11, "Evening walk" to 2)) storeRecording(database, name, activityId)
        database.close()
        launch()
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.historic_graph) != null }
        activity.findViewById<View>(R.id.historic_graph).performClick()
        waitForDestination("historicFragment")
        val list = { activity.findViewById<RecyclerView>(R.id.list) }
        val names = { (list()?.adapter as? RouteAdapter)?.snapshot()?.items?.mapNotNull { (it as? RouteAdapter.Item.RouteItem)?.route?.name } }
        // Local recordings and the server trace appear together in the one list.
        waitUntil("the recordings and the trace") { names()?.toSet() == setOf("Evening ride", "Evening walk", "Morning ride") }
        shown().filterIsInstance<HistoricFragment>().single().toolbar.menu.performIdentifierAction(R.id.actionFilters, 0)
        waitUntil("the filters") { shown().filterIsInstance<RouteFiltersDialog>().firstOrNull()?.view != null }
        val filters = shown().filterIsInstance<RouteFiltersDialog>().single().requireView()
        val options = filters.findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0 of the filters holds the activity choices and row 1 the periods; each row is
        // scrolled to until its choice text appears.
        for ((row, choice) in listOf(0 to activity.getString(RouteActivity.CYCLING_TOURISM.nameRes), 1 to activity.getString(R.string.thisMonth))) {
            waitUntil("the choice $choice") { options.scrollToPosition(row); textView(filters, choice) != null }
            rowOf(textView(filters, choice)!!).performClick()
        }
        filters.findViewById<View>(R.id.doneButton).performClick()
        // The walk's activity leaves it out, while both rides pass the activity and this-month
        // choices.
        waitUntil("the rides alone") { names()?.toSet() == setOf("Evening ride", "Morning ride") }
    }

    /** The third trace longer than the configured duration, over more than the configured month, brings the in-app review when the history opens. */
    @Test
    fun enoughTracesBringTheReviewPrompt() {
        useTestWorkManager()
        signIn()
        // Two earlier traces are counted and the first placed 31 days back, so one more qualifying
        // trace meets both the count and the elapsed-time conditions.
        app.sharedPreferencesHelper.appRatingHistoricCount.set(2)
        app.sharedPreferencesHelper.appRatingFirstHistoricTime.set(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31))
        // The third: an hour's recording uploaded at the next start.
        controller.pause().stop().destroy()
        // A one-hour recording is stored locally, so it reaches the server only when the save
        // worker runs.
        database().run { storeRecording(this, "Long ride", durationInSecond = 3600); close() }
        launch()
        // Runs the queued SaveRecordingsWorker unique work now, so the third trace is uploaded
        // before the history is opened.
        runQueuedWork("SaveRecordingsWorker") { getWorkInfosForUniqueWork("SaveRecordingsWorker").get() }
        // The review request is detected through log output captured by Robolectric's ShadowLog
        // under the PlayCore tag, looking for a requestInAppReview message.
        val asked = { ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview" in it.msg } }
        // The upload alone does not ask for the review; it is expected only once the history tab
        // opens.
        assertTrue(!asked())
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.historic_graph) != null }
        activity.findViewById<View>(R.id.historic_graph).performClick()
        waitForDestination("historicFragment")
        waitUntil("the review asked for") { asked() }
    }
}
