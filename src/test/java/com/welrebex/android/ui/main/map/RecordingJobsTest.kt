/*
 * Drives the home map's recording extras end to end: metric picker, photo, POI, followed-route
 * progress, off-route alert, post-save feedback, crash restore, per-source trace boxes, battery
 * advice and GPX sharing. Most tests start through recordOnHome, which signs in, runs an optional
 * setup step, taps record and feeds fixes with the inherited recordFixes. followARoute publishes a
 * route from a second account on the backend and writes it into preferences as the followed route,
 * so it must run before recording starts. The restore tests store a serialized save, destroy the
 * activity and launch again to reach the restore path.
 */
package com.welrebex.android.ui.main.map

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.recording.MapRecordingViewModel
import app.resources.R
import app.util.encodePolyline
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.location
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LocationManager.LocationFilter
import com.welrebex.android.data.manager.RecordingManager
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.ui.main.map.dialog.PoiDialog
import com.welrebex.android.ui.main.map.widget.RecordingDataButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** The recording's jobs beside start, pause and save, from the home map. */
class RecordingJobsTest : MapTest() {
    /** A field of the recording header shows the metric picked in its list, and keeps it. */
    @Test
    fun headerFieldShowsThePickedMetric() {
        // One fix is enough for the recording header to be on screen; the view model is not needed
        // here.
        val (map, _) = recordOnHome(1)
        val button = map.requireView().findViewById<RecordingDataButton>(R.id.speedButton)
        // The row index comes from valuesButEstimatedDuration, so the test relies on the picker
        // listing metrics in that same order.
        val picked = RecordingData.valuesButEstimatedDuration().indexOfFirst { it == RecordingData.ELEVATION_GAIN }
        button.performClick()
        waitForDestination("listPickerDialog")
        val picker = shownDialog().requireView()
        val list = picker.findViewById<RecyclerView>(R.id.list)
        list.scrollToPosition(picked)
        // A RecyclerView row exists as a view holder only once laid out after the scroll, so the
        // click waits for it.
        waitUntil("the metric's row") { list.findViewHolderForAdapterPosition(picked) != null }
        list.findViewHolderForAdapterPosition(picked)!!.itemView.performClick()
        // The row tap only selects; the header button confirms the choice and closes the picker
        // back to home.
        picker.findViewById<View>(R.id.header).findViewById<View>(R.id.headerButton).performClick()
        waitForDestination("home")
        waitUntil("the picked metric") { button.recordingData == RecordingData.ELEVATION_GAIN }
        // The choice is checked both on the button and in the stored preferred data, which is what
        // lets the field keep it.
        assertTrue(app.sharedPreferencesHelper.recordingPreferredData.get().contains("ELEVATION_GAIN"))
    }

    /** The camera's photo is attached to the trace at the current position; saved, the trace on the stand-in has it. */
    @Test
    fun photoIsAttachedToTheTrace() {
        // The photo upload runs as queued work; this lets runQueuedWork execute UploadPhotoWorker
        // later in the test.
        useTestWorkManager()
        // Two fixes give the trace a current position above 45.0, which the photo's latitude is
        // checked against.
        val (map, viewModel) = recordOnHome(2)
        val photoButton = map.requireView().findViewById<View>(R.id.photoButton)
        assertTrue(photoButton.isShown)
        photoButton.performClick()
        idle()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // A real 40 by 30 JPEG is built in memory so whatever reads the camera's output file gets
        // decodable image bytes.
        val jpeg = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        // The app reads the photo from the URI it passed as EXTRA_OUTPUT, so the bytes are served
        // at exactly that URI.
        shadowOf(app.contentResolver).registerInputStreamSupplier(camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)) { jpeg.inputStream() }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        waitUntil("the photo on the trace") { viewModel.recordingTraces.any { it.photos.isNotEmpty() } }
        val photo = viewModel.recordingTraces.flatMap { it.photos }.single()
        // The stored full-image address is the camera output URI itself, not a copy elsewhere.
        assertEquals(camera.intent.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT).toString(), photo.urlFullImage)
        assertTrue(photo.latitude!! > 45.0)
        // Finishing needs the paused state: the long click pauses, then the finish button appears.
        map.requireView().findViewById<View>(R.id.recordPauseButton).performLongClick()
        idle()
        map.requireView().findViewById<View>(R.id.recordingFinishButton).performClick()
        waitForDestination("saveRecordingDialog")
        shownDialog().requireView().findViewById<View>(R.id.saveButton).performClick()
        waitForDestination("successConfirmationDialog")
        // The historics call follows the upload work, so the media list of the saved trace is
        // filled by then.
        runQueuedWork(com.welrebex.android.data.service.UploadPhotoWorker::class.java)
        val trace = JsonParser.parseString(call("GET", "users/me/historics", null, account.accessToken)).asJsonObject["data"].asJsonArray.single().asJsonObject
        // The trace is the single entry of data in the history, and its single media item must
        // carry the photo's latitude to within 1e-6.
        assertEquals(photo.latitude!!, trace["media"].asJsonArray.single().asJsonObject["latitude"].asDouble, 1e-6)
    }

    /** A POI picked in the three steps (family, symbol, its text) is added to the trace where the user is. */
    @Test
    fun poiIsAddedToTheTrace() {
        val (map, viewModel) = recordOnHome(2)
        val poiButton = map.requireView().findViewById<View>(R.id.poiButton)
        assertTrue(poiButton.isShown)
        poiButton.performClick()
        waitForDestination("poiDialog")
        val dialog = shownDialog()
        /** The first row of the list of the pager's [step], once it is laid out. */
        fun firstRow(step: Class<*>): View {
            var row: View? = null
            waitUntil("a row of ${step.simpleName}") {
                // Pager pages of other steps may still be attached, so only a resumed instance of
                // the asked step counts.
                val page = dialog.childFragmentManager.fragments.firstOrNull { step.isInstance(it) && it.isResumed }
                row = page?.requireView()?.findViewById<RecyclerView>(R.id.list)?.findViewHolderForAdapterPosition(0)?.itemView
                row != null
            }
            return row!!
        }
        firstRow(PoiDialog.StepOneFragment::class.java).performClick()
        // The second step's row is picked through its action button rather than the row itself.
        firstRow(PoiDialog.StepTwoFragment::class.java).findViewById<View>(R.id.frame_action_button).performClick()
        var third: View? = null
        waitUntil("the third step") {
            third = dialog.childFragmentManager.fragments.firstOrNull { it is PoiDialog.StepThreeFragment && it.isResumed }?.view
            third != null
        }
        // The third step has no list, so its resumed view is awaited directly before typing the
        // text.
        third!!.findViewById<EditText>(R.id.input).setText("Fresh water")
        third!!.findViewById<View>(R.id.confirmButton).performClick()
        waitUntil("the POI on the trace") { viewModel.recordingTraces.any { it.poiList.isNotEmpty() } }
        val poi = viewModel.recordingTraces.flatMap { it.poiList }.single()
        assertEquals("Fresh water", poi.title)
        // The test expects the first symbol row of the first family to carry symbol id 1.
        assertEquals(1L, poi.symbolId)
        assertTrue(poi.latitude > 45.0)
    }

    /**
     * A recording that followed a route is saved; the success screen leads to the route's
     * feedback, whose rating and comment reach the stand-in; then the history opens the new trace.
     */
    @Test
    fun feedbackOnTheFollowedRouteThenTheNewTrace() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launchHome()
        val route = followARoute()
        // Three fixes on the followed route make a non-empty recording, so the save dialog offers
        // saving.
        recordAndFinish(map, ViewModelProvider(map)[MapRecordingViewModel::class.java], 3).requireView().findViewById<View>(R.id.saveButton).performClick()
        waitForDestination("successConfirmationDialog")
        waitUntil("the success screen") { shown().any { it is SaveRecordingSuccessFragment && it.isResumed } }
        // The success screen sits inside the success destination, so it is looked up among shown
        // fragments once resumed.
        shown().first { it is SaveRecordingSuccessFragment }.requireView().findViewById<View>(R.id.button).performClick()
        waitForDestination("feedbackDialog")
        waitUntil("the feedback screen") { shown().any { it is RecordingFeedbackFragment && it.isResumed } }
        val feedback = shown().first { it is RecordingFeedbackFragment }.requireView()
        // The fifth button sets the rating that the backend then returns as "rate":5; the sixth
        // sends the rating and comment and moves on to the history.
        feedback.findViewById<View>(R.id.buttonFive).performClick()
        feedback.findViewById<EditText>(R.id.comment).setText("Well marked all along")
        feedback.findViewById<View>(R.id.buttonSix).performClick()
        waitForDestination("historicFragment")
        // Comments are read under the followed route's id, showing the feedback went to that
        // route, not to the new trace.
        val comments = call("GET", "routes/${route["id"].asLong}/comments", null, account.accessToken)
        assertTrue(comments, comments.contains("Well marked all along") && comments.contains("\"rate\":5"))
        val list = { activity.findViewById<RecyclerView>(R.id.list) }
        var trace: View? = null
        waitUntil("the new trace in the history") {
            // Only rows already laid out are searched, so the new trace must be among the visible
            // children of the history list.
            trace = (0 until (list()?.childCount ?: 0)).map { list()!!.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.txtName)?.text?.startsWith("Activity of") == true }
            trace != null
        }
        trace!!.performClick()
        waitForDestination("routeFragment")
    }

    /** The followed route is drawn on the map and makes progress as the fixes go along it (the matched path drawn over it). */
    @Test
    fun followedRouteMakesProgressAlongIt() {
        // The route is stored before recording starts, and no fixes are fed yet, so the progress
        // below comes only from the fixes that follow.
        val (map, viewModel) = recordOnHome(0) { followARoute() }
        recordFixes(viewModel, 4)
        // Progress reads the distance travelled from the second part of the status pair; it stays
        // 0 until a fix matches the route.
        waitUntil("progress on the route") { (viewModel.statusLiveData.value?.second?.progress?.distanceTraveled?.toDouble() ?: 0.0) > 0.0 }
        // At least two points of the followed route reach the view model for drawing.
        assertTrue(viewModel.routeLiveData.value!!.size >= 2)
        assertTrue(map.findRoute("followingRouteId") != null)
    }

    /** Leaving the followed route, once on it, gives the text alert (and the vibration). */
    @Test
    fun leavingTheFollowedRouteAlerts() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Notifications need their permission for the alert to be posted where the shadow can see
        // it.
        val (_, viewModel) = recordOnHome(0) { followARoute() }
        // Three fixes at 45.0005 to 45.0015, on the route's line, put the recording on the route
        // first, since the alert is for leaving it once on it.
        recordFixes(viewModel, 3)
        // Then about 1.6 km east of it.
        recordFixes(viewModel, 6) { 45.0 + it * 0.0005 to 6.02 }
        // recordFixes stops on the total count, so six means three more fixes, all off the route.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil("the alert") { notifications.getNotification(777) != null }
        // The vibration of the alert is checked as a single 500 ms vibration.
        assertEquals(500L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
    }

    /** A route of another account on the stand-in, stored as the route being followed (what the route details' follow button stores). */
    private fun followARoute(): JsonObject {
        val author = newAccount()
        // Northwards from 45° N 6° E, a point every 0.0005° (about 55 m): where [recordFixes] puts its fixes.
        val shape = (0..40).map { Point.fromLngLat(6.0, 45.0 + it * 0.0005) }.encodePolyline().replace("\\", "\\\\")
        // The route belongs to a newly created account, so it is another account's public route,
        // and the POST answer yields its id.
        val id = JsonParser.parseString(call("POST", "routes", """{"name":"Ridge walk","is_private":false,"activity":{"id":1},"shape":{"shape_encoded":"$shape"}}""",
            author.accessToken)).asJsonObject["data"].asJsonObject["route_id"].asLong
        val route = JsonParser.parseString(call("GET", "routes/$id", null, author.accessToken)).asJsonObject["data"].asJsonObject
        // The route is written under the helper's own preference key; commit writes at once, so
        // the helper reads it on the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SharedPreferencesHelper:followingRoute", route.toString()).commit()
        // The check proves the stored JSON parses back into the helper's followed route with the
        // same id.
        assertEquals(route["id"].asLong, app.sharedPreferencesHelper.followingRoute?.id?.toLong())
        idle()
        return route
    }

    /** A recording that a crash interrupted comes back paused, with its fixes, at the next start. */
    @Test
    fun interruptedRecordingIsRestoredPaused() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = RecordingManager.SerializableLocation("gps", System.currentTimeMillis(), 45.1, 6.1, AltitudeProvider.BAROMETRIC,
            8, 1000.0, null, 1f, 0f, 5f, 3f)
        // Two fixes at latitudes 45.1 and 45.101 in one trace give the two locations the restored
        // recording must show.
        val save = RecordingManager.Save(60_000, listOf(RecordingManager.SaveTrace(LocationProvider.LOCATION,
            AltitudeProvider.BAROMETRIC, LocationFilter.NONE, listOf(fix, fix.copy(latitude = 45.101)))), null, null)
        launchHome()
        // What the recording left when the app died; the app starts again.
        app.sharedPreferencesHelper.recordingStateSave.set(
            GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().toJson(save))
        // The save is set before the activity is torn down so the new launch finds it, as after a
        // crash.
        controller.pause().stop().destroy()
        launch()
        waitForDestination("home")
        waitUntil("the home map") { currentFragment().let { it is MapFragment && it.isResumed } }
        val map = currentFragment() as MapFragment
        val viewModel = ViewModelProvider(map)[MapRecordingViewModel::class.java]
        // Restore turns tracking on but leaves the recording paused, so both are awaited together.
        waitUntil("the restored recording, paused") { viewModel.isTrackingEnabled() && viewModel.isPaused() }
        assertEquals(2, viewModel.recordingTraces.single().locations.size)
        waitUntil("the resume button") { map.requireView().findViewById<View>(R.id.recordingResumeButton).isShown }
        // Resumed, it records the next fixes, and the map's puck and camera follow them.
        map.requireView().findViewById<View>(R.id.recordingResumeButton).performClick()
        // Fixes now start near 45.2, well north of the restored ones at 45.1, so the puck check
        // below can only pass on new fixes; the count four is the two restored plus two new.
        recordFixes(viewModel, 4) { 45.2 + it * 0.0005 to 6.1 }
        val mapView = map.requireView().findViewById<com.mapbox.maps.MapView>(R.id.mapView)
        val puck = mapView.location.puckLocation
        assertTrue("$puck", puck != null && puck.latitude() > 45.2)
        // The camera follows the puck, so its centre equals the puck's position.
        assertEquals(puck, mapView.getMapboxMap().cameraState.center)
    }

    /** With several location sources (testing features), each source's box shows or hides its trace: here a restored two-source recording. */
    @Test
    fun eachSourceBoxShowsItsTrace() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = RecordingManager.SerializableLocation("gps", System.currentTimeMillis(), 45.1, 6.1, AltitudeProvider.BAROMETRIC,
            8, 1000.0, null, 1f, 0f, 5f, 3f)
        // Two traces differing only in altitude provider give the restored recording two location
        // sources.
        val save = RecordingManager.Save(60_000, listOf(AltitudeProvider.BAROMETRIC, AltitudeProvider.GPS_ELLIPSOIDAL).map {
            RecordingManager.SaveTrace(LocationProvider.LOCATION, it, LocationFilter.NONE, listOf(fix, fix.copy(latitude = 45.101)))
        }, null, null)
        launchHome()
        app.sharedPreferencesHelper.recordingStateSave.set(
            GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().toJson(save))
        controller.pause().stop().destroy()
        launch()
        waitUntil("the home map") { currentFragment().let { it is MapFragment && it.isResumed } }
        val map = currentFragment() as MapFragment
        val sources = ViewModelProvider(map)[MapRecordingViewModel::class.java].locationSources
        // Only one drawn trace is needed; the other source's route may not be drawn yet.
        waitUntil("a restored trace") { sources.any { map.findRoute("routeId" + it.id) != null } }
        val source = sources.first { map.findRoute("routeId" + it.id) != null }
        // Each source's box is tagged with the source id inside the providers container.
        val box = map.requireView().findViewById<View>(R.id.locationProvidersContainer).findViewWithTag<android.widget.CheckBox>(source.id)
        assertTrue(box.isChecked && map.findRoute("routeId" + source.id)!!.isVisible)
        box.performClick()
        // The checked box is clicked and the route's visibility is checked right away, with no
        // idle, so the hide happens synchronously.
        assertTrue(!map.findRoute("routeId" + source.id)!!.isVisible)
    }

    /** On a brand that stops apps in the background, the battery button leads to the app's settings. */
    @Test
    fun batteryButtonOpensTheAppSettings() {
        // The brand is set before launch, so the battery button shows during the recording.
        ShadowBuild.setBrand("samsung")
        val (map, _) = recordOnHome(1)
        val battery = map.requireView().findViewById<View>(R.id.batteryButton)
        assertTrue(battery.isShown)
        battery.performClick()
        waitForDestination("informationDialog")
        shownDialog().requireView().findViewById<View>(R.id.primaryButton).performClick()
        idle()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent carries the app's own package as its data URI.
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    /** With the testing features, a pause shares the recorded track as a GPX file. */
    @Test
    fun pauseSharesTheTrackAsGpxWithTestingFeatures() {
        // This server name switches on the testing features for the rest of the test.
        app.sharedPreferencesHelper.serverName.set("Local stand-in, testing features")
        val (map, _) = recordOnHome(3)
        // The long click pauses the recording, and with the testing features that pause also
        // starts the share sheet.
        map.requireView().findViewById<View>(R.id.recordPauseButton).performLongClick()
        var chooser: Intent? = null
        waitUntil("the share sheet") { chooser = shadowOf(activity).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The share chooser wraps the real send intent, whose stream extra points at the GPX file.
        val stream = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        val gpx = app.contentResolver.openInputStream(stream)!!.bufferedReader().readText()
        // Three recorded fixes must give exactly three track points in the shared GPX.
        assertEquals(3, Regex("<trkpt").findAll(gpx).count())
    }

    /** Signs in, does [first] on the home map, starts a recording there and records [fixes] fixes. */
    private fun recordOnHome(fixes: Int, first: () -> Unit = {}): Pair<MapFragment, MapRecordingViewModel> {
        // The location permission is granted before launch so recording can start without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launchHome()
        // The setup step runs on the signed-in home map before the record tap, so anything stored
        // here is in place when recording begins.
        first()
        val viewModel = ViewModelProvider(map)[MapRecordingViewModel::class.java]
        map.requireView().findViewById<View>(R.id.recordPauseButton).performClick()
        idle()
        // With zero fixes, recordFixes hands on nothing, since the trace already holds zero
        // locations.
        recordFixes(viewModel, fixes)
        return map to viewModel
    }
}
