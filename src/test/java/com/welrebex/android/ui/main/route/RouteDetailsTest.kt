package com.welrebex.android.ui.main.route

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.EditText
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.AppTest
import app.route.ui.CreateRouteViewModel
import app.resources.R
import app.util.encodeDeltas
import com.welrebex.android.ui.common.widget.ElevationProfile
import com.welrebex.android.ui.main.createroute.CreateRouteFragment
import com.welrebex.android.data.model.RouteShapeWaypoint
import com.welrebex.android.data.model.RouteShapeWaypointType.AUTO
import com.welrebex.android.data.model.RouteShapeWaypointType.MANUAL
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.welrebex.android.ui.common.fragment.PhotoViewerFragment
import com.welrebex.android.ui.main.route.dialog.RouteSettingsDialog
import com.welrebex.android.ui.main.route.dialog.RouteSettingsFragment
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import java.awt.image.BufferedImage
import java.io.File
import android.os.SystemClock
import android.view.MotionEvent
import com.mapbox.maps.MapView
import com.welrebex.android.ui.common.dialog.DownloadMapTilePickerDialog
import com.welrebex.android.ui.common.dialog.SliderDialog
import com.welrebex.android.ui.common.dialog.StartEndMarkerDialog
import kotlin.math.hypot
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import javax.imageio.ImageIO

/**
 * Route details, reached as the user does: the routes tab, then a tap on a route of the list.
 * Leaving the screen draws it for its exit transition; the elevation profile shrinks its labels
 * until their measured text fits, which needs real text measures (native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RouteDetailsTest : AppTest() {

    private fun <T> shown(type: Class<T>): T? = shown().filterIsInstance(type).firstOrNull()

    /** The route screen's page [position] (0 overview, 1 photos, 2 comments or stats). */
    private fun page(details: RouteFragment, position: Int): Fragment? = details.childFragmentManager.findFragmentByTag("f$position")

    /**
     * A photo picked from the gallery is uploaded in the background onto the route; tapped, it
     * opens full screen, where its owner deletes it, which closes the viewer (it was the last one).
     */
    @Test
    fun aPhotoFromTheGalleryIsUploadedThenViewedFullScreenAndDeleted() {
        useTestWorkManager()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val details = openRoute("Along the lake")
        details.binding.viewPager.currentItem = 1
        waitUntil("the add-photo button") { details.binding.addButton.isShown }
        details.binding.addButton.performClick()
        val photo = File(app.cacheDir, "gallery.jpg").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", this) }
        // The system's photo picker hands back the chosen photo.
        shadowOf(activity).receiveResult(shadowOf(app).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val workManager = WorkManager.getInstance(app)
        val upload = workManager.getWorkInfosByTag(RouteFragmentArgs.fromBundle(details.requireArguments()).routeId.toString()).get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(upload.id)
        waitUntil("the uploaded photo on the route") { details.binding.tabLayout.getTabAt(1)!!.text == "Photos (1) " }
        val photos = { page(details, 1)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView) }
        waitUntil("the photo in its tab") { photos().findViewHolderForAdapterPosition(0) != null }
        photos().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.left_image).performClick()
        waitForDestination("photoViewerFragment")
        waitUntil("the viewer") { shown(PhotoViewerFragment::class.java)?.isResumed == true }
        shown(PhotoViewerFragment::class.java)!!.requireView().findViewById<View>(R.id.actionButton).performClick()
        confirm()
        waitForDestination("routeFragment")
        waitUntil("the route without its photo") { details.binding.tabLayout.getTabAt(1)!!.text == "Photos (0) " }
    }

    /**
     * The overview's map button opens the route display settings; switching the lane types off is kept,
     * and the route's full-screen map, which coloured its line by road class, then draws it in one colour.
     */
    @Test
    fun theDisplaySettingsOpenFromTheOverviewAndKeepAChange() {
        val details = openRoute("Along the hills", fields = ""","osm_details":{"road_class":{"cycleway":{"total":9,"min":9,"max":9,"elements":[[0,2,0,9]]}}}""")
        /** The ways of the road class drawn on the full-screen map ("Download the map", its layer picker closed). */
        fun roadClassOnFullScreen(): Int {
            details.binding.headerLayout.binding.toolbar.menu.performIdentifierAction(R.id.action_download_map, 0)
            waitUntil("the layer picker") { shown(DownloadMapTilePickerDialog::class.java)?.dialog?.isShowing == true }
            shown(DownloadMapTilePickerDialog::class.java)!!.dialog!!.cancel()
            waitForDestination("routeFullscreenFragment")
            val style = { shown(RouteFullscreenFragment::class.java)?.view?.findViewById<MapView>(R.id.mapView)?.getMapboxMap()?.getStyle() }
            waitUntil("the route drawn") { style()?.getSourceAs<GeoJsonSource>("routeLayerLineId")?.features()?.isNotEmpty() == true }
            shadowOf(android.os.Looper.getMainLooper()).idle()
            return style()!!.getSourceAs<GeoJsonSource>("routeLayerRoadClasscycleway")!!.features().size.also { activity.onBackPressedDispatcher.onBackPressed() }
        }
        assertEquals(1, roadClassOnFullScreen())
        waitForDestination("routeFragment")
        val overview = page(details, 0)!!
        waitUntil("the overview filled") { overview.view?.findViewById<View>(R.id.containerLoaded)?.visibility == View.VISIBLE }
        overview.requireView().findViewById<View>(R.id.actionButton).performClick()
        waitForDestination("routeSettingsDialog")
        val settings = { shown(RouteSettingsDialog::class.java)?.childFragmentManager?.fragments?.filterIsInstance<RouteSettingsFragment>()?.firstOrNull() }
        waitUntil("the settings list") { settings()?.isResumed == true }
        val laneTypes = settings()!!.findPreference<SwitchPreferenceCompat>("SharedPreferencesHelper:settingsDisplayRouteShowLaneTypes")!!
        assertTrue(laneTypes.isVisible && laneTypes.isChecked)
        laneTypes.performClick()
        assertEquals(false, app.sharedPreferencesHelper.displayRouteShowLaneTypes.get())
        // The thickness opens its slider, whose header shows its OK button.
        settings()!!.findPreference<Preference>("SharedPreferencesHelper:settingsDisplayRouteThicknessRatio")!!.performClick()
        waitUntil("the slider") { shown(SliderDialog::class.java)?.view != null }
        assertTrue(shown(SliderDialog::class.java)!!.requireView().findViewById<View>(R.id.headerButton).isShown)
        activity.onBackPressedDispatcher.onBackPressed()
        waitForDestination("routeSettingsDialog")
        activity.onBackPressedDispatcher.onBackPressed()
        waitForDestination("routeFragment")
        assertEquals(0, roadClassOnFullScreen())
    }

    /**
     * "follow" on the overview goes back to the map with the route as the followed one (the
     * recording settings it then asks for wait on the location permission, not granted here).
     */
    @Test
    fun followingARouteGoesToTheMapWithTheRoute() {
        val details = openRoute("Along the coast")
        val overview = page(details, 0)!!
        waitUntil("the overview filled") { overview.view?.findViewById<View>(R.id.containerLoaded)?.visibility == View.VISIBLE }
        // The button says what it does.
        assertEquals("Follow the route", overview.requireView().findViewById<android.widget.Button>(R.id.followRouteButton).text.toString())
        overview.requireView().findViewById<View>(R.id.followRouteButton).performClick()
        waitForDestination("home")
        assertEquals("Along the coast", app.sharedPreferencesHelper.followingRoute?.name)
    }

    /** The route's details, loaded from the stand-in: its name, overview with its data, and tabs. */
    @Test
    fun aRouteOfTheListOpensItsDetails() {
        val details = openRoute("Along the river")
        val overview = details.childFragmentManager.fragments.filterIsInstance<RouteDetailsFragment>().single()
        waitUntil("the overview filled") { overview.view?.findViewById<View>(R.id.containerLoaded)?.visibility == View.VISIBLE }
        assertEquals("Along the river", details.binding.headerLayout.title)
        assertEquals("Comments (0) ", details.binding.tabLayout.getTabAt(2)!!.text.toString())
        // The overview's map draws the route in the display colour (by default the config's first).
        val line = { overview.requireView().findViewById<MapView>(R.id.mapView).getMapboxMap().getStyle()?.getLayer("routeLayerLineId") }
        waitUntil("the route in its colour") { line()?.properties?.get("line-color") == Color.parseColor("#E53935") }
    }

    /** A route below sea level (its heights all under 0) opens with its elevation profile. */
    @Test
    fun aRouteBelowSeaLevelOpensWithItsProfile() {
        val details = openRoute("Along the salt lake", fields = ""","elevation":{"full_encoded":"${listOf(-430, -425, -420).encodeDeltas()}"}""")
        val overview = details.childFragmentManager.fragments.filterIsInstance<RouteDetailsFragment>().single()
        waitUntil("the overview filled") { overview.view?.findViewById<View>(R.id.containerLoaded)?.visibility == View.VISIBLE }
        assertEquals(-430L, overview.requireView().findViewById<ElevationProfile>(R.id.routeDataFourth).route?.elevation?.minOrNull)
    }

    /** A trace's details: its stats tab lists its stats by group (duration and distance, then the elevation's source), a row each. */
    @Test
    fun aTracesStatsTabListsItsStats() {
        val details = openTrace("Stats ride")
        // Folders and the map along the route take a route's id: a trace offers neither.
        assertTrue(listOf(R.id.action_folders, R.id.action_download_map).all { details.binding.headerLayout.binding.toolbar.menu.findItem(it) == null })
        details.binding.viewPager.currentItem = 2
        val rows = { page(details, 2)?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        waitUntil("the stats listed") { rows()?.childCount == 5 }
        assertEquals("01:00:00", rows()!!.getChildAt(1).findViewById<TextView>(R.id.subtitleText).text.toString())
    }

    /** Signs in and opens, from its link, a public route of another author. */
    private fun openOthersRoute(name: String): RouteFragment {
        val author = newAccount(firstname = "Ann")
        val reply = call("POST", "routes", """{"name":"$name","is_private":false,"activity":{"id":1},"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", author.accessToken)
        app.sharedPreferencesHelper.routeOnBoardingSeen.set(true)
        signIn()
        controller.pause().stop().destroy()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.trailmaps.example/r/" + reply.substringAfter("\"route_id\":").substringBefore('}'))))
        waitForDestination("routeFragment")
        waitUntil("the route loaded") { shown(RouteFragment::class.java)?.binding?.tabLayout?.tabCount == 3 }
        return shown(RouteFragment::class.java)!!
    }

    /** Taps the toolbar's "more" ([item]) and, in the action list it opens ([list]), the row titled [title]. */
    private fun pickMoreAction(details: RouteFragment, title: String, item: Int = R.id.action_more, list: String = "routeExportShareDialog") {
        details.binding.headerLayout.binding.toolbar.menu.performIdentifierAction(item, 0)
        waitForDestination(list)
        val row = {
            val list = shown().firstOrNull { it is DialogFragment }?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            // The list scrolls on until the row shows.
            (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) as TextView }.firstOrNull { it.text.startsWith(title) }
                .also { if (it == null) list?.scrollBy(0, list.height / 2) }
        }
        waitUntil("the action $title") { row() != null }
        row()!!.performClick()
        // The screen handles the choice on its next frame (doOnPreDraw), which Robolectric draws only when asked.
        waitForDestination("routeFragment")
        details.requireView().viewTreeObserver.dispatchOnPreDraw()
    }

    /** What the share sheet started by the screen shares. */
    private fun sharedIntent(): Intent {
        var chooser: Intent? = null
        waitUntil("the share sheet") { chooser = chooser ?: shadowOf(activity).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        return chooser!!.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    /** Taps the positive button of the confirmation shown. */
    private fun confirm() {
        waitForDestination("alertDialog")
        val alert = { shown().firstOrNull { it is DialogFragment && it.dialog?.isShowing == true } as DialogFragment? }
        waitUntil("the confirmation shown") { alert() != null }
        (alert()!!.dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Delete, confirmed, deletes the route on the stand-in and goes back to the list. */
    @Test
    fun deleteConfirmedDeletesTheRoute() {
        val account = newAccount()
        val details = openRoute("To delete", account)
        pickMoreAction(details, "Delete")
        confirm()
        waitForDestination("routesFragment")
        assertTrue(call("GET", "users/me/routes", null, account.accessToken).let { !it.contains("To delete") })
    }

    /** "download a copy" opens the planner with a copy of the route (its waypoints too) to start from. */
    @Test
    fun downloadACopyOpensThePlannerWithTheRoute() {
        val details = openRoute("To copy", waypointTypes = "AMA")
        pickMoreAction(details, "Download a copy")
        waitForDestination("createRouteFragment")
        val planner = { shown().filterIsInstance<CreateRouteFragment>().firstOrNull()?.takeIf { it.isResumed } }
        waitUntil("the planner") { planner() != null }
        val copy = ViewModelProvider(planner()!!)[CreateRouteViewModel::class.java].savedRoutes.value!!.single()
        assertEquals("To copy", copy.name)
        assertEquals(null, copy.id)
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", copy.shape!!.shapeEncoded)
        assertEquals(listOf(RouteShapeWaypoint(38.5, -120.2, AUTO), RouteShapeWaypoint(40.7, -120.95, MANUAL), RouteShapeWaypoint(43.252, -126.453, AUTO)), copy.shape!!.waypoints)
    }

    /** Another author's route, reported from the more menu with a cause and a message: the stand-in takes it. */
    @Test
    fun reportingARouteSendsTheReport() {
        val details = openOthersRoute("Lakeside")
        pickMoreAction(details, "Report")
        waitForDestination("routeReportDialog")
        val dialog = { shown().firstOrNull { it is DialogFragment }?.view }
        waitUntil("the causes") { dialog()?.findViewById<RecyclerView>(R.id.list)?.getChildAt(0) != null }
        dialog()!!.findViewById<RecyclerView>(R.id.list).getChildAt(0).performClick()
        dialog()!!.findViewById<EditText>(R.id.inputText).setText("Not a real route")
        dialog()!!.findViewById<View>(R.id.saveButton).performClick()
        waitUntil("the report sent") {
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == "Report sent, thank you"
        }
        assertTrue(backend.requests.contains("POST routes/${details.requireArguments().getLong("routeId")}/report 204"))
    }

    /** On the comments tab, a comment with a rating is posted to the stand-in and the tab counts it. */
    @Test
    fun aCommentWithARatingIsPosted() {
        val account = newAccount()
        val details = openRoute("To comment", account)
        details.binding.viewPager.currentItem = 2
        waitUntil("the add button") { details.binding.addButton.isShown }
        details.binding.addButton.performClick()
        waitForDestination("routeAddFeedBackDialog")
        val dialog = { shown().firstOrNull { it is DialogFragment }?.view }
        waitUntil("the comment dialog") { dialog()?.findViewById<View>(R.id.sixthButton) != null }
        dialog()!!.findViewById<View>(R.id.fourthButton).performClick()
        dialog()!!.findViewById<EditText>(R.id.comment).setText("A fine loop")
        dialog()!!.findViewById<View>(R.id.sixthButton).performClick()
        waitForDestination("routeFragment")
        waitUntil("the comment counted") { details.binding.tabLayout.getTabAt(2)!!.text.toString().startsWith("Comments (1)") }
        // The rating given (the fourth star) is the route's.
        assertTrue(call("GET", "routes/" + details.requireArguments().getLong("routeId"), null, account.accessToken).contains("\"rate_average\":4.0"))
    }

    /** Scrolled down the comments, a further page loads below them and the list stays where it was. */
    @Test
    fun furtherCommentsLoadWithoutAJumpToTheTop() {
        val account = newAccount()
        val details = openRoute("Much commented", account)
        for (i in 1..60) call("POST", "routes/${details.requireArguments().getLong("routeId")}/comments", """{"rate":4,"comment":"Comment $i"}""", account.accessToken)
        details.binding.viewPager.currentItem = 2
        val list = { page(details, 2)?.view?.findViewById<RecyclerView>(R.id.list) }
        waitUntil("two pages of comments") { (list()?.adapter?.itemCount ?: 0) >= 40 }
        list()!!.scrollToPosition(35)
        waitUntil("the third page") { list()!!.adapter!!.itemCount == 60 }
        runFor(1)
        assertTrue((list()!!.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0)
    }

    /** "share" hands the route's public link to the share sheet. */
    @Test
    fun shareHandsTheLinkToTheShareSheet() {
        val details = openRoute("To share")
        pickMoreAction(details, "Share")
        val id = details.requireArguments().getLong("routeId")
        assertEquals("https://www.trailmaps.example/r/$id", sharedIntent().getStringExtra(Intent.EXTRA_TEXT))
    }

    /** "export" fetches the route's GPX from the stand-in and hands the file to the share sheet (FileProvider). */
    @Test
    fun exportHandsTheGpxToTheShareSheet() {
        val details = openRoute("To export")
        pickMoreAction(details, "Export")
        val file = sharedIntent().getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("${app.packageName}.fileprovider", file.authority)
        assertTrue(File(app.cacheDir, file.lastPathSegment!!).readText().contains("<gpx"))
    }

    /** With the account's device connected (its connection page), "send to" the device sends the route there. */
    @Test
    fun sendToADeviceSendsTheRoute() {
        val account = newAccount()
        val form = "login=" + Uri.encode(account.email) + "&password=" + account.password
        OkHttpClient().newCall(Request.Builder().url(backend.url() + "devices/1/connect")
            .post(form.toRequestBody("application/x-www-form-urlencoded".toMediaType())).build()).execute().close()
        val details = openRoute("To send", account)
        // A route's sends are in its more list; the send popup's items are a trace's (none for a route).
        assertEquals(null, details.binding.headerLayout.binding.toolbar.menu.findItem(R.id.action_send))
        pickMoreAction(details, "Send to Trail GPS 100")
        waitUntil("the route on the device") { call("GET", "users/me/devices/1/routes", null, account.accessToken).contains("To send") }
    }

    /** Export, for a trace: its send popup's "open with" fetches the trace's GPX from the stand-in and opens it in another app. */
    @Test
    fun aTracesGpxOpensInAnotherApp() {
        pickMoreAction(openTrace("Evening ride"), "Open with", R.id.action_send, "actionMenuMoreDialog")
        var opened: Intent? = null
        waitUntil("the GPX opened") { opened = opened ?: shadowOf(activity).nextStartedActivity; opened != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertEquals("${app.packageName}.fileprovider", opened!!.data!!.authority)
        assertTrue(File(app.cacheDir, opened!!.data!!.lastPathSegment!!).readText().contains("<gpx"))
    }

    /**
     * On the route's full-screen map (opened by "Download the map", its layer picker closed), a
     * tap on the start marker just off the line's end shows the start's place; "open in maps" hands
     * its point to a maps app.
     */
    @Test
    fun theStartMarkerShowsItsPlaceAndOpensInMaps() {
        val details = openRoute("From the bridge")
        details.binding.headerLayout.binding.toolbar.menu.performIdentifierAction(R.id.action_download_map, 0)
        waitUntil("the layer picker") { shown(DownloadMapTilePickerDialog::class.java)?.dialog?.isShowing == true }
        shown(DownloadMapTilePickerDialog::class.java)!!.dialog!!.cancel()
        waitForDestination("routeFullscreenFragment")
        val mapView = shown(RouteFullscreenFragment::class.java)!!.requireView().findViewById<MapView>(R.id.mapView)
        val map = mapView.getMapboxMap()
        waitUntil("the route drawn") { map.getStyle()?.styleLayers?.any { it.id == "routeLayerStartEndId" } == true }
        val route = ViewModelProvider(navController.getBackStackEntry(R.id.route_nav_graph))[RouteViewModel::class.java].route!!
        val (start, next) = route.polyline.take(2).map { map.pixelForCoordinate(it) }
        val back = 6 * app.resources.displayMetrics.density / hypot(next.x - start.x, next.y - start.y)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (start.x - (next.x - start.x) * back).toFloat(), (start.y - (next.y - start.y) * back).toFloat(), 0))
        }
        waitForDestination("startEndMarkerDialog")
        val dialog = { shown(StartEndMarkerDialog::class.java)?.view }
        waitUntil("the start's place") { dialog() != null }
        assertEquals(route.startLocation!!.name, dialog()!!.findViewById<TextView>(R.id.subtitleText).text.toString())
        dialog()!!.findViewById<View>(R.id.actionButton).performClick()
        val maps = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertEquals("geo:${route.polyline.first().latitude()},${route.polyline.first().longitude()}", maps.dataString!!.substringBefore('?'))
    }
}
