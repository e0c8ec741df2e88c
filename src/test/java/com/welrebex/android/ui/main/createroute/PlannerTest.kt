package com.welrebex.android.ui.main.createroute

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.AppTest
import app.resources.R
import app.route.ui.CreateRouteViewModel
import com.google.gson.JsonParser
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.model.RouteShapeMode
import com.welrebex.android.ui.main.routes.RoutesFragment
import com.welrebex.android.ui.common.dialog.ActivityPickerDialog
import com.welrebex.android.ui.main.createroute.dialog.CreateRouteModeDialog
import com.welrebex.android.ui.main.createroute.dialog.CreateRouteSettingsDialog
import com.welrebex.android.ui.common.dialog.ListPickerDialog
import com.welrebex.android.ui.common.dialog.InformationDialog
import com.welrebex.android.ui.common.dialog.RouteEditSaveDialog
import com.welrebex.android.ui.common.dialog.ErrorDialog
import com.welrebex.android.ui.common.widget.DialogHeaderLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrebex.android.ui.main.routes.dialog.CreateRouteDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** The route planner, reached from my routes' create button, against the stand-in. */
class PlannerTest : AppTest() {

    private inline fun <reified T : Fragment> screen(): T? = shown().filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null }

    /** Opens my routes, the create button's chooser and its "draw on the map". */
    private fun openPlannerFromRoutes() {
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.routes_flow) != null }
        activity.findViewById<View>(R.id.routes_flow).performClick()
        waitUntil("the create button") { screen<RoutesFragment>()?.binding?.extendedFab?.hasOnClickListeners() == true }
        screen<RoutesFragment>()!!.binding.extendedFab.performClick()
        waitUntil("the chooser") { screen<CreateRouteDialog>() != null }
        screen<CreateRouteDialog>()!!.requireView().findViewById<View>(R.id.negativeButtonId).performClick()
        // The tab navigates on its view's next pre-draw, which a device's next frame brings (unless a frame already did)
        waitUntil("the chooser closed") { screen<CreateRouteDialog>() == null }
        screen<RoutesFragment>()?.requireView()?.viewTreeObserver?.dispatchOnPreDraw()
    }

    /** On first use the planner's onboarding comes first; the chosen mode is kept, then the planner opens. */
    @Test
    fun firstUseShowsTheOnboardingThenThePlanner() {
        signIn()
        openPlannerFromRoutes()
        waitForDestination("createRouteOnBoardingFragment")
        waitUntil("the onboarding") { screen<CreateRouteOnBoardingFragment>() != null }
        screen<CreateRouteOnBoardingFragment>()!!.requireView().findViewById<View>(R.id.negativeButton).performClick()
        waitForDestination("createRouteFragment")
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        assertTrue(preferences.getBoolean("SharedPreferencesHelper:createRouteOnBoardingSeen", false))
        assertEquals(RouteShapeMode.GRAVEL.ordinal, preferences.getInt("SharedPreferencesHelper:settingsCreateRouteMode", -1))
        waitUntil("the planner") { screen<CreateRouteFragment>() != null }
    }

    private lateinit var account: Account

    /** Opens the planner as a returning user does (its onboarding seen). */
    private fun openPlanner(): CreateRouteFragment {
        account = signIn()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SharedPreferencesHelper:createRouteOnBoardingSeen", true).commit()
        openPlannerFromRoutes()
        waitForDestination("createRouteFragment")
        waitUntil("the planner") { screen<CreateRouteFragment>()?.requireView()?.findViewById<View>(R.id.addAutoButton)?.isEnabled == true }
        return screen<CreateRouteFragment>()!!
    }

    /** Puts the map's centre, under the planner's target, at this place and taps Add. */
    private fun addPoint(planner: CreateRouteFragment, latitude: Double, longitude: Double) {
        val view = planner.requireView()
        view.findViewById<MapView>(R.id.mapView).getMapboxMap().setCamera(CameraOptions.Builder().center(Point.fromLngLat(longitude, latitude)).build())
        waitUntil("Add enabled") { view.findViewById<View>(R.id.addAutoButton).isEnabled }
        view.findViewById<View>(R.id.addAutoButton).performClick()
    }

    private fun distanceShown(planner: CreateRouteFragment): String =
        planner.requireView().findViewById<View>(R.id.pagerRouteData).findViewById<View>(R.id.distanceData).findViewById<TextView>(R.id.valueText).text.toString()

    private fun routeTwoPoints(planner: CreateRouteFragment) {
        addPoint(planner, 45.1885, 5.7245)
        waitUntil("the start stored") { planner.requireView().findViewById<View>(R.id.cancelLastButton).isEnabled }
        addPoint(planner, 45.1990, 5.7400)
        waitUntil("the routed distance") { distanceShown(planner).let { it.isNotEmpty() && !it.startsWith("0") } }
    }

    /** Two points routed by the stand-in give a route with its distance; undo takes the last point off. */
    @Test
    fun pointsAreRoutedAndUndone() {
        val planner = openPlanner()
        routeTwoPoints(planner)
        assertTrue(planner.requireView().findViewById<View>(R.id.cancelLastButton).isEnabled)
        planner.requireView().findViewById<View>(R.id.cancelLastButton).performClick()
        waitUntil("one point left") { distanceShown(planner).startsWith("0") }
        assertTrue("the first point stays", planner.requireView().findViewById<View>(R.id.cancelLastButton).isEnabled)
    }

    /** A GPX file viewed with the app opens the planner with its track, routed by the stand-in. */
    @Test
    fun aGpxFileOpensThePlannerWithItsTrack() {
        signIn()
        val file = File(app.cacheDir, "walk.gpx")
        file.writeText(
            """<?xml version="1.0"?><gpx version="1.1" creator="test"><trk><name>Walk</name><trkseg>""" +
                """<trkpt lat="45.1885" lon="5.7245"/><trkpt lat="45.1930" lon="5.7300"/><trkpt lat="45.1990" lon="5.7400"/>""" +
                "</trkseg></trk></gpx>"
        )
        controller.pause().stop().destroy()
        launch(Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
        // The link is handled on the screen's next pre-draw, which a device's next frame brings
        waitUntil("the planner opened") {
            activity.window.decorView.viewTreeObserver.dispatchOnPreDraw()
            destination() == "createRouteFragment"
        }
        waitUntil("the planner") { screen<CreateRouteFragment>() != null }
        val planner = screen<CreateRouteFragment>()!!
        waitUntil("the track's distance") { distanceShown(planner).let { it.isNotEmpty() && !it.startsWith("0") } }
        assertEquals(View.GONE, planner.requireView().findViewById<View>(R.id.addAutoButton).visibility)
    }

    /** Past the unpaid plan's route length (100 km on the stand-in) the point is refused (said once) and the Explorer offer follows. */
    @Test
    fun aRoutePastTheUnpaidLengthLeadsToTheExplorerOffer() {
        val planner = openPlanner()
        addPoint(planner, 45.1885, 5.7245)
        waitUntil("the start stored") { planner.requireView().findViewById<View>(R.id.cancelLastButton).isEnabled }
        addPoint(planner, 46.5200, 6.6300)
        waitUntil("the limit's message") { screen<InformationDialog>() != null }
        assertTrue(distanceShown(planner).startsWith("0"))
        // After a configuration change (the screens made anew) the message shows once.
        controller.recreate()
        waitUntil("the message again") { screen<InformationDialog>() != null }
        runFor(2)
        assertEquals(1, shown().count { it is InformationDialog })
        screen<InformationDialog>()!!.requireView().findViewById<View>(R.id.explorerButton).performClick()
        waitForDestination("explorerDialog")
    }

    /** The unpaid plan's tenth routed point is the last: the eleventh is refused and the Explorer offer follows. */
    @Test
    fun anEleventhPointLeadsToTheExplorerOffer() {
        val planner = openPlanner()
        var distance = ""
        for (i in 0 until 10) {
            addPoint(planner, 45.1885 + i * 0.01, 5.7245)
            waitUntil("point ${i + 1} routed") { planner.requireView().findViewById<View>(R.id.cancelLastButton).isEnabled && (i == 0 || distanceShown(planner) != distance) }
            distance = distanceShown(planner)
        }
        addPoint(planner, 45.2885, 5.7245)
        waitUntil("the limit's message") { screen<InformationDialog>() != null }
        assertEquals(distance, distanceShown(planner))
        screen<InformationDialog>()!!.requireView().findViewById<View>(R.id.explorerButton).performClick()
        waitForDestination("explorerDialog")
    }

    /** Plans a route of two points and opens its save dialog; its rows. */
    private fun openSaveDialog(): () -> RecyclerView {
        val planner = openPlanner()
        routeTwoPoints(planner)
        planner.requireView().findViewById<DialogHeaderLayout>(R.id.header).binding.button.performClick()
        waitUntil("the save dialog") { screen<RouteEditSaveDialog>() != null }
        val rows = { screen<RouteEditSaveDialog>()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView) }
        waitUntil("its rows") { rows().childCount == 4 }
        return rows
    }

    /** The planned route saved with the activity picked: created on the stand-in, the planner closes on my routes. */
    @Test
    fun aPlannedRouteIsSavedWithItsActivity() {
        val rows = openSaveDialog()
        val planner = screen<CreateRouteFragment>()!!
        val picked = pickActivity(rows)
        screen<RouteEditSaveDialog>()!!.requireView().findViewById<View>(R.id.saveButton).performClick()
        // The planner leaves on its view's next pre-draw, which a device's next frame brings
        waitUntil("back on my routes") { planner.view?.viewTreeObserver?.dispatchOnPreDraw(); destination() == "routesFragment" }
        val saved = JsonParser.parseString(call("GET", "users/me/routes", null, account.accessToken)).asJsonObject["data"].asJsonArray.single().asJsonObject
        assertTrue(saved["name"].asString.startsWith("Route of"))
        assertEquals(picked.id, saved["activity"].asLong)
    }

    /** The save dialog's activity row: the first activity picked and confirmed; the activity shown. */
    private fun pickActivity(rows: () -> RecyclerView): RouteActivity {
        rows().getChildAt(1).performClick()
        waitUntil("the activity picker") { screen<ActivityPickerDialog>()?.requireView()?.findViewById<RecyclerView>(R.id.list)?.childCount ?: 0 > 0 }
        screen<ActivityPickerDialog>()!!.requireView().findViewById<RecyclerView>(R.id.list).getChildAt(0).performClick()
        screen<ActivityPickerDialog>()!!.requireView().findViewById<DialogHeaderLayout>(R.id.header).binding.button.performClick()
        waitUntil("the activity set") { screen<ActivityPickerDialog>() == null && !rows().getChildAt(1).findViewById<TextView>(android.R.id.summary).text.startsWith("(") }
        return RouteActivity.entries.single { activity.getString(it.nameRes) == rows().getChildAt(1).findViewById<TextView>(android.R.id.summary).text.toString() }
    }

    /** Saving offline: the failed save's error shows once, and still once after a configuration change. */
    @Test
    fun aFailedSaveShowsItsErrorOnce() {
        val rows = openSaveDialog()
        pickActivity(rows)
        withoutConnection {
            screen<RouteEditSaveDialog>()!!.requireView().findViewById<View>(R.id.saveButton).performClick()
            waitUntil("the error") { screen<ErrorDialog>() != null }
        }
        controller.recreate()
        runFor(2)
        assertEquals(1, shown().count { it is ErrorDialog })
    }

    /** The routing mode chosen in the mode sheet is kept for the planner's routes; the help sheet opens. */
    @Test
    fun theRoutingModeIsChosenAndTheHelpOpens() {
        val planner = openPlanner()
        planner.requireView().findViewById<View>(R.id.modeButton).performClick()
        waitForDestination("createRouteModeDialog")
        waitUntil("the mode sheet") { screen<CreateRouteModeDialog>() != null }
        // Bike (walking is the default).
        screen<CreateRouteModeDialog>()!!.requireView().findViewById<View>(R.id.secondButton).performClick()
        waitForDestination("createRouteFragment")
        assertEquals(RouteShapeMode.BIKE.ordinal, PreferenceManager.getDefaultSharedPreferences(app).getInt("SharedPreferencesHelper:settingsCreateRouteMode", -1))
        assertEquals(RouteShapeMode.BIKE, ViewModelProvider(planner)[CreateRouteViewModel::class.java].getRoutingEngineMode())
        planner.requireView().findViewById<View>(R.id.helpButton).performClick()
        waitForDestination("createRouteHelpDialog")
    }

    /** The average speed chosen in the planner's settings sets the planned route's estimated duration. */
    @Test
    fun theAverageSpeedSetInTheSettingsSetsTheDuration() {
        val planner = openPlanner()
        routeTwoPoints(planner)
        val duration = { planner.requireView().findViewById<View>(R.id.pagerRouteData).findViewById<View>(R.id.durationData).findViewById<TextView>(R.id.valueText).text.toString() }
        val atTenKmH = duration()
        planner.requireView().findViewById<View>(R.id.settingsButton).performClick()
        waitForDestination("createRouteSettingsDialog")
        val settings = { screen<CreateRouteSettingsDialog>()?.childFragmentManager?.fragments?.filterIsInstance<CreateRouteSettingsFragment>()?.firstOrNull() }
        waitUntil("the settings list") { settings()?.isResumed == true }
        settings()!!.findPreference<androidx.preference.Preference>("SharedPreferencesHelper:settingsCreateRouteAvgSpeedString")!!.performClick()
        waitForDestination("listPickerDialog")
        waitUntil("the speeds") { screen<ListPickerDialog>()?.requireView()?.findViewById<RecyclerView>(R.id.list)?.childCount ?: 0 > 0 }
        // Rows go from 1 km/h in steps of 0.5: the ninth is 5 km/h, half the default 10
        screen<ListPickerDialog>()!!.requireView().findViewById<RecyclerView>(R.id.list).getChildAt(8).performClick()
        screen<ListPickerDialog>()!!.requireView().findViewById<DialogHeaderLayout>(R.id.header).binding.button.performClick()
        waitUntil("the speed kept") { PreferenceManager.getDefaultSharedPreferences(app).getString("SharedPreferencesHelper:settingsCreateRouteAvgSpeedString", null) == "5000" }
        screen<CreateRouteSettingsDialog>()!!.requireView().findViewById<DialogHeaderLayout>(R.id.headerLayout).binding.closeButton.performClick()
        waitForDestination("createRouteFragment")
        waitUntil("the duration at 5 km/h") { duration() != atTenKmH }
    }

    /** Without an activity the save is refused: the dialog says so and nothing is created on the stand-in. */
    @Test
    fun aPlannedRouteIsNotSavedWithoutAnActivity() {
        openSaveDialog()
        screen<RouteEditSaveDialog>()!!.requireView().findViewById<View>(R.id.saveButton).performClick()
        waitUntil("the activity's error") { screen<RouteEditSaveDialog>()!!.requireView().findViewById<View>(R.id.error).visibility == View.VISIBLE }
        assertEquals("routeEditSaveDialog", destination())
        assertTrue(!call("GET", "users/me/routes", null, account.accessToken).contains("Route of"))
    }
}
