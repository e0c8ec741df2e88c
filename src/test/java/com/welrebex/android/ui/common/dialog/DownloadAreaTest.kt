package com.welrebex.android.ui.common.dialog

import android.Manifest
import android.view.View
import androidx.fragment.app.DialogFragment
import app.AppTest
import app.resources.R
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.dsl.cameraOptions
import com.welrebex.android.data.service.DownloadWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** I1: a map area framed on the map and downloaded, from the home map's download button; A12: its announcement. */
class DownloadAreaTest : AppTest() {
    @Before
    fun testWorkManager() {
        useTestWorkManager()
    }

    @Test
    fun aFramedAreaIsDownloadedInTheBackground() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signIn()
        waitForDestination("home")
        // The user zooms in on a small area, then taps the download button: with no area yet, the summary comes first.
        val home = activity.findViewById<MapView>(R.id.mapView)
        home.getMapboxMap().setCamera(cameraOptions { center(Point.fromLngLat(6.1205, 45.9005)); zoom(17.0) })
        activity.findViewById<View>(R.id.downloadButton).performClick()
        waitForDestination("downloadSummaryDialog")
        dialog<DownloadSummaryDialog>().requireView().findViewById<View>(R.id.button).performClick()
        waitForDestination("downloadAreaDialog")
        val areaDialog = dialog<DownloadAreaDialog>()
        // The sheet frames the home map's area once laid out, in a pre-draw listener.
        waitUntil("the area's size") {
            areaDialog.requireView().viewTreeObserver.dispatchOnPreDraw()
            areaDialog.requireView().findViewById<android.widget.TextView>(R.id.downloadButton)?.text?.contains("MB") == true
        }
        areaDialog.requireView().findViewById<View>(R.id.downloadButton).performClick()
        // The download queued, the sheet leaves (on its next frame) for the summary, which lists the area.
        waitUntil("the summary again") { areaDialog.view?.viewTreeObserver?.dispatchOnPreDraw(); destination() == "downloadSummaryDialog" }

        runQueuedWork(DownloadWorker::class.java)

        val database = database()
        val download = database.routeDao.getAll().blockingGet().single()
        assertEquals(100, download.progress)
        val tiles = database.tileDao.getByDownloadId(download.id)
        assertTrue(tiles.isNotEmpty() && tiles.all { it.toFile(app.getExternalFilesDir(null)).length() > 0 })
        database.close()
        // A12: then MainActivity says the area is ready.
        waitUntil("the announcement") { texts(activity.window.decorView).any { it.startsWith("The area") } }
    }

    private fun texts(view: View): List<String> = when (view) {
        is android.widget.TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The newest dialog of type [T], once its view is there. */
    private inline fun <reified T : DialogFragment> dialog(): T {
        val dialogs = { shown().filterIsInstance<T>().filter { it.view != null } }
        waitUntil("the dialog") { dialogs().isNotEmpty() }
        return dialogs().last()
    }
}
