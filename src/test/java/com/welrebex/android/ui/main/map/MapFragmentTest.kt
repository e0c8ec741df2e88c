package com.welrebex.android.ui.main.map

import android.Manifest
import androidx.lifecycle.ViewModelProvider
import app.recording.MapRecordingViewModel
import app.resources.R
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.locationcomponent.location
import com.welrebex.android.data.service.RecordingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The home map and a recording from the app's start, signed in on the backend stand-in. */
class MapFragmentTest : MapTest() {
    @Test
    fun homeMapShowsAfterSignIn() {
        val map = launchHome()
        assertEquals(R.id.home, navController.currentDestination?.id)
        val mapboxMap = map.requireView().findViewById<com.mapbox.maps.MapView>(R.id.mapView).getMapboxMap()
        assertTrue(mapboxMap.getStyle() != null)
        assertTrue(map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).isShown)
        val zoom = mapboxMap.cameraState.zoom
        map.requireView().findViewById<android.view.View>(R.id.zoomInButton).performClick()
        waitUntil("the map zoomed in") { mapboxMap.cameraState.zoom > zoom + 0.99 }
    }

    @Test
    fun recordsPausesAndResumes() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launchHome()
        val viewModel = ViewModelProvider(map)[MapRecordingViewModel::class.java]

        map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).performClick()
        idle()
        assertTrue(viewModel.isTrackingEnabled())
        assertTrue(shadowOf(app).allStartedServices.any { it.component?.className == RecordingService::class.java.name })
        recordFixes(viewModel, 1)
        assertTrue(viewModel.recordingTraces.single().locations.isNotEmpty())
        assertTrue(map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).performLongClick())
        idle()
        assertTrue(viewModel.isPaused())
        // Fixes while paused are not recorded.
        recordFixes(viewModel, 2, tries = 30)
        assertEquals(1, viewModel.recordingTraces.single().locations.size)
        // The map opened again while paused (another tab, then home) still draws the trace.
        activity.findViewById<android.view.View>(R.id.historic_graph).performClick()
        waitUntil("the map left") { map.view == null }
        activity.findViewById<android.view.View>(R.id.home).performClick()
        waitUntil("the paused trace on the map again") { map.view != null && map.findRoute("routeId" + viewModel.locationSources.single().id) != null }
        map.requireView().findViewById<android.view.View>(R.id.recordingResumeButton).performClick()
        idle()
        assertFalse(viewModel.isPaused())
        // Fixes that come while another tab shows are recorded; the map made on coming back follows the next ones (puck and camera).
        activity.findViewById<android.view.View>(R.id.historic_graph).performClick()
        waitUntil("the map left") { map.view == null }
        recordFixes(viewModel, 3) { 45.01 + it * 0.0005 to 6.0 }
        activity.findViewById<android.view.View>(R.id.home).performClick()
        waitUntil("the map again") { map.view != null }
        recordFixes(viewModel, 5) { 45.02 + it * 0.0005 to 6.0 }
        assertEquals(listOf(45.0, 45.01, 45.01, 45.02, 45.02), viewModel.recordingTraces.single().locations.map { Math.floor(it.latitude * 100) / 100 })
        val mapView = map.requireView().findViewById<com.mapbox.maps.MapView>(R.id.mapView)
        val puck = mapView.location.puckLocation
        assertTrue("$puck", puck != null && puck.latitude() > 45.02)
        assertEquals(puck, mapView.getMapboxMap().cameraState.center)
    }

    /** A fix without a speed (as fused or network fixes come) gets the speed of its move from the fix before it. */
    @Test
    fun fixWithoutSpeedGetsTheSpeedOfItsMove() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launchHome()
        val viewModel = ViewModelProvider(map)[MapRecordingViewModel::class.java]
        map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).performClick()
        idle()
        recordFixes(viewModel, 2, hasSpeed = false)
        val (first, second) = viewModel.recordingTraces.single().locations
        val metresPerSecond = first.distanceTo(second) / ((second.time - first.time) / 1000f)
        assertEquals(metresPerSecond, second.speed, metresPerSecond * 0.05f)
    }

    @Test
    fun finishedRecordingIsSavedToTheAccount() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launchHome()
        val viewModel = ViewModelProvider(map)[MapRecordingViewModel::class.java]
        // The activity the start-recording settings (or the last save) left: the save takes it.
        app.sharedPreferencesHelper.recordingRouteActivity.set(9L)
        val dialog = recordAndFinish(map, viewModel, 3)
        dialog.requireView().findViewById<android.view.View>(R.id.saveButton).performClick()
        waitForDestination("successConfirmationDialog")
        val historics = call("GET", "users/me/historics", null, account.accessToken)
        assertTrue(historics, historics.contains("Activity of") && historics.contains("\"activity\":9,"))
        assertFalse(viewModel.isTrackingEnabled())
    }

    /** A recording without a fix is empty: its dialog offers only to quit, which stops it unsaved, for good. */
    @Test
    fun emptyRecordingIsQuitWithoutSaving() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launchHome()
        val viewModel = ViewModelProvider(map)[MapRecordingViewModel::class.java]
        val dialog = recordAndFinish(map, viewModel, 0)
        assertFalse(dialog.requireView().findViewById<android.view.View>(R.id.saveButton).isShown)
        dialog.requireView().findViewById<android.view.View>(R.id.quitButton).performClick()
        waitForDestination("home")
        assertFalse(viewModel.isTrackingEnabled())
        assertFalse(call("GET", "users/me/historics", null, account.accessToken).contains("Activity of"))
        // Back on the map from another tab, the quit recording's dialog does not open again.
        activity.findViewById<android.view.View>(R.id.historic_graph).performClick()
        waitUntil("the map left") { map.view == null }
        activity.findViewById<android.view.View>(R.id.home).performClick()
        waitUntil("the map again") { map.view != null }
        runFor(2)
        assertEquals("home", destination())
    }

    /** The map's SOS button opens the SOS dialog, whose call button dials the emergency number. */
    @Test
    fun sosCallsTheEmergencyNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val map = launchHome()
        map.requireView().findViewById<android.view.View>(R.id.sosButton).performClick()
        waitForDestination("sosDialog")
        shownDialog().requireView().findViewById<android.view.View>(R.id.primaryButton).performClick()
        idle()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CALL, call.action)
        assertEquals("tel:112", call.dataString)
    }

    @Test
    fun layersSheetAddsAnOverlay() {
        val map = launchHome()
        map.requireView().findViewById<android.view.View>(R.id.tileProviderButton).performClick()
        waitForDestination("mapLayersDialog")
        val sheet = shownDialog()
        // The overlays row comes last: the user scrolls to it; its check marks are inside its nested list.
        sheet.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.providers).scrollToPosition(2)
        var overlayCheck: android.view.View? = null
        waitUntil("the overlay rows") {
            overlayCheck = views(sheet.requireView()).firstOrNull { it.id == R.id.check && (it.parent.parent as? android.view.View)?.id == R.id.list }
            overlayCheck != null
        }
        overlayCheck!!.performClick()
        idle()
        assertEquals(setOf("2"), app.sharedPreferencesHelper.currentTileProviderLayerOverlayIds.get())
        val style = map.requireView().findViewById<com.mapbox.maps.MapView>(R.id.mapView).getMapboxMap().getStyle()!!
        waitUntil("the overlay on the map") { style.styleLayers.any { it.id == "background_layer_2" } }
    }

    /** The passes shown are those of the area on screen, also after zooming out too far to load any and in again elsewhere. */
    @Test
    fun passesFollowTheAreaOnScreen() {
        app.sharedPreferencesHelper.poiPassRoad.set(true)
        val map = launchHome()
        val mapView = map.requireView().findViewById<com.mapbox.maps.MapView>(R.id.mapView)
        val passes = { map.viewModel.passPoiLiveData.value?.first.orEmpty().map { it.id } }
        // As the user's gestures move it: through the camera plugin.
        val moveTo = { lng: Double, lat: Double, zoom: Double ->
            mapView.camera.easeTo(com.mapbox.maps.CameraOptions.Builder().center(com.mapbox.geojson.Point.fromLngLat(lng, lat)).zoom(zoom).build()) }
        moveTo(5.7675, 45.2917, 11.0)
        waitUntil("the pass near Grenoble") { passes() == listOf("porte") }
        moveTo(6.4078, 45.0641, 7.0)
        waitUntil("no passes zoomed out") { passes().isEmpty() }
        moveTo(6.4078, 45.0641, 11.0)
        waitUntil("the passes of the Galibier") { "galibier" in passes() && "porte" !in passes() }
    }

    /** The layers sheet's routes tab follows a route from a GPX file the user picks. */
    @Test
    fun layersSheetFollowsARouteFromAFile() {
        val gpx = java.io.File(app.filesDir, "walk.gpx").apply {
            writeText("""<?xml version="1.0"?><gpx version="1.1" creator="test"><trk><name>Lake walk</name><trkseg>""" +
                """<trkpt lat="45.0" lon="6.0"/><trkpt lat="45.01" lon="6.0"/></trkseg></trk></gpx>""")
        }
        val map = launchHome()
        map.requireView().findViewById<android.view.View>(R.id.tileProviderButton).performClick()
        waitForDestination("mapLayersDialog")
        val sheet = shownDialog().requireView()
        sheet.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        waitUntil("the add-route button") { sheet.findViewById<android.view.View>(R.id.addRouteButton).isShown }
        sheet.findViewById<android.view.View>(R.id.addRouteButton).performClick()
        shadowOf(activity).receiveResult(shadowOf(app).nextStartedActivity, android.app.Activity.RESULT_OK,
            android.content.Intent().setData(android.net.Uri.fromFile(gpx)))
        waitUntil("the followed route") { app.sharedPreferencesHelper.followingRoute?.polyline?.size == 2 }
    }
}
