/*
 * Downloads the map along a route from the route's details. The test opens the route and picks the
 * download-map toolbar action. It waits for the tile picker's button to show a size in MB, then
 * taps it. The queued DownloadWorker is then run by hand, and the database is read back to check
 * the finished download for that route and its tile files. useTestWorkManager in the @Before makes
 * that queue runnable from the test.
 */
package com.welrebex.android.ui.common.dialog

import android.Manifest
import android.view.View
import app.AppTest
import app.resources.R
import com.welrebex.android.data.service.DownloadWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The map along a route downloaded from the route's details ("Download the map"). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RouteMapDownloadTest : AppTest() {
    @Before
    fun testWorkManager() {
        useTestWorkManager()
    }

    @Test
    fun theMapAlongARouteIsDownloaded() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val details = openRoute("Lake loop", shape = "_p~iF~ps|U_ulLnnqC")
        details.binding.headerLayout.binding.toolbar.menu.performIdentifierAction(R.id.action_download_map, 0)
        waitForDestination("downloadMapTilePickerDialog")
        // Re-evaluated on each call, and it skips a picker whose view is not created yet.
        val picker = { shown().filterIsInstance<DownloadMapTilePickerDialog>().firstOrNull { it.view != null } }
        // The button gives the size once the route and the map layer are known; a tap starts the download.
        waitUntil("the size along the route") { picker()?.view?.findViewById<android.widget.TextView>(R.id.button)?.text?.contains("MB") == true }
        assertTrue("the download button shows", picker()!!.requireView().findViewById<View>(R.id.button).isShown)
        picker()!!.requireView().findViewById<View>(R.id.button).performClick()

        // The download runs only when the test drives the queued work here, so the checks below
        // see its end state.
        runQueuedWork(DownloadWorker::class.java)
        val database = database()
        // first() fails the test if no download was recorded.
        val download = database.downloadDao.getAll().blockingGet().first()
        // Progress 100 is what a completed download reads.
        assertEquals(100, download.progress)
        assertEquals(details.requireArguments().getLong("routeId"), download.routeId)
        // isNotEmpty comes first because all() alone would pass on an empty tile list.
        val tiles = database.tileDao.getByDownloadId(download.id)
        assertTrue(tiles.isNotEmpty() && tiles.all { it.toFile(app.getExternalFilesDir(null)).length() > 0 })
        // Closes the handle returned by database() above.
        database.close()
    }
}
