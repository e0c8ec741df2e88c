package com.welrebex.android.ui.common.dialog

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import app.AppTest
import app.resources.R
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.dsl.cameraOptions
import com.google.android.material.textfield.TextInputLayout
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.service.DownloadWorker
import com.welrebex.android.data.service.RemoveDownloadTilesWorker
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.welrebex.android.ui.common.widget.DialogHeaderLayout
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A map area framed on the map and downloaded, from the home map's download button, and its announcement. */
class DownloadAreaTest : AppTest() {
    @Before
    fun testWorkManager() {
        useTestWorkManager()
    }

    @Test
    fun aFramedAreaIsDownloadedInTheBackground() {
        // The user zooms in on a small area.
        downloadArea(17.0)

        runQueuedWork(DownloadWorker::class.java)

        val database = database()
        val download = database.downloadDao.getAll().blockingGet().single()
        assertEquals(100, download.progress)
        // The area framed: around the place the map was on.
        assertTrue(download.northWestCameraLng!! < 6.1205 && 6.1205 < download.southEastCameraLng!! && download.southEastCameraLat!! < 45.9005 && 45.9005 < download.northWestCameraLat!!)
        val tiles = database.tileDao.getByDownloadId(download.id)
        assertTrue(tiles.isNotEmpty() && tiles.all { it.toFile(app.getExternalFilesDir(null)).length() > 0 })
        // Then MainActivity says the area is ready.
        waitUntil("the announcement") { texts(activity.window.decorView).any { it.startsWith("The area") } }

        // The name step: the summary lists the area under the name the worker gave it; the area's name row renames it.
        nameStep(download.name!!)
        saveName("Lake shore")
        waitUntil("the area renamed") { database.downloadDao.getByIdSync(download.id)?.name == "Lake shore" }
        database.close()
    }

    /** A download cancelled while it runs (its notification's Cancel) ends its work: the area and its tiles are then removed. */
    @Test
    fun aDownloadCancelledWhileRunningIsRemoved() {
        downloadArea(11.0)
        val workManager = WorkManager.getInstance(app)
        val work = workManager.getWorkInfosByTag(DownloadWorker::class.java.name).get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        val database = database()
        waitUntil("the download under way") { database.downloadDao.getAll().blockingGet().singleOrNull()?.progress?.let { it > 0 } == true }
        val download = database.downloadDao.getAll().blockingGet().single()
        assertTrue(download.progress!! < 100)
        workManager.cancelWorkById(work.id)
        // MainActivity removes a cancelled download; the removal's work runs once the stopped download's work has ended.
        waitUntil("the download removed") { database.downloadDao.getByIdSync(download.id) == null }
        runQueuedWork(RemoveDownloadTilesWorker::class.java)
        assertTrue(database.tileDao.getByDownloadId(download.id).isEmpty())
        database.close()
    }

    /** The area download with a configuration change as the sheet opens (the screens made anew): the area is still downloaded. */
    @Test
    fun aSheetTurnedAsItOpensStillDownloads() {
        downloadArea(11.0, turned = true)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(DownloadWorker::class.java.name).get().size)
    }

    /** The summary closed with no area yet, the sheet under it frames the area; back closes it (it stayed, its map frozen). */
    @Test
    fun theSheetUnderAClosedSummaryClosesOnBack() {
        signIn()
        waitForDestination("home")
        activity.findViewById<MapView>(R.id.mapView).getMapboxMap().setCamera(cameraOptions { center(Point.fromLngLat(6.1205, 45.9005)); zoom(11.0) })
        activity.findViewById<View>(R.id.downloadButton).performClick()
        waitForDestination("downloadSummaryDialog")
        dialog<DownloadSummaryDialog>().requireView().findViewById<DialogHeaderLayout>(R.id.header).binding.closeButton.performClick()
        waitForDestination("downloadAreaDialog")
        val areaDialog = dialog<DownloadAreaDialog>()
        waitUntil("the area's size") { areaDialog.requireView().viewTreeObserver.dispatchOnPreDraw()
            areaDialog.requireView().findViewById<TextView>(R.id.downloadButton).text.let { it.contains("MB") && !it.contains(" 0 MB") } }
        (areaDialog.dialog as com.google.android.material.bottomsheet.BottomSheetDialog).onBackPressedDispatcher.onBackPressed()
        waitUntil("home again") { areaDialog.view?.viewTreeObserver?.dispatchOnPreDraw(); destination() == "home" }
    }

    /** From the home map zoomed to [zoom]: the download button, the summary's new area, then the sheet's download ([turned]: after a configuration change); waits for the queued download. */
    private fun downloadArea(zoom: Double, turned: Boolean = false) {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signIn()
        waitForDestination("home")
        // The download button: with no area yet, the summary comes first.
        val home = activity.findViewById<MapView>(R.id.mapView)
        home.getMapboxMap().setCamera(cameraOptions { center(Point.fromLngLat(6.1205, 45.9005)); zoom(zoom) })
        activity.findViewById<View>(R.id.downloadButton).performClick()
        waitForDestination("downloadSummaryDialog")
        assertTrue("the new area's button shows", dialog<DownloadSummaryDialog>().requireView().findViewById<View>(R.id.button).isShown)
        dialog<DownloadSummaryDialog>().requireView().findViewById<View>(R.id.button).performClick()
        waitForDestination("downloadAreaDialog")
        var areaDialog = dialog<DownloadAreaDialog>()
        // The sheet frames the home map's area once laid out, in a pre-draw listener.
        val sized = { areaDialog.requireView().viewTreeObserver.dispatchOnPreDraw()
            areaDialog.requireView().findViewById<android.widget.TextView>(R.id.downloadButton)?.text?.contains("MB") == true }
        waitUntil("the area's size") { sized() }
        if (turned) {
            controller.recreate()
            areaDialog = dialog<DownloadAreaDialog>()
            waitUntil("the area's size again") { sized() }
        }
        areaDialog.requireView().findViewById<View>(R.id.downloadButton).performClick()
        // The download queued, the sheet leaves (on its next frame) for the summary, which lists the area.
        waitUntil("the summary again") { areaDialog.view?.viewTreeObserver?.dispatchOnPreDraw(); destination() == "downloadSummaryDialog" }
    }

    /** The area download's name step refuses an empty name: the name dialog stays with its error, the area keeps its name. */
    @Test
    fun anEmptyNameIsRefused() {
        signIn()
        waitForDestination("home")
        val database = database()
        database.downloadDao.insertAndGetId(Download(id = 3, date = Instant.now(), tileLayerId = "1", tileLayerName = "Streets",
            name = "Alps", progress = 100, maxZoom = 12))
        activity.findViewById<View>(R.id.downloadButton).performClick()
        val nameDialog = nameStep("Alps")
        saveName("")
        runFor(1)
        assertTrue(nameDialog.isAdded)
        assertEquals("This field is required", nameDialog.requireView().findViewById<TextInputLayout>(R.id.inputLayout).error)
        assertEquals("Alps", database.downloadDao.getByIdSync(3)!!.name)
        database.close()
    }

    /** From the download summary: opens the area listed as [name] and its name row. */
    private fun nameStep(name: String): EditTextDialog {
        waitForDestination("downloadSummaryDialog")
        openRow(name) { dialog<DownloadSummaryDialog>().requireView().findViewById(R.id.list) }
        waitForDestination("downloadAreaDialog")
        openRow(name) { dialog<DownloadAreaDialog>().requireView().findViewById(R.id.settingsList) }
        waitForDestination("editTextDialog")
        return dialog<EditTextDialog>()
    }

    /** Taps the first row of the [list] (looked up anew: the sheet's views are rebuilt) once it shows [text]. */
    private fun openRow(text: String, list: () -> RecyclerView) {
        val row = { list().findViewHolderForAdapterPosition(0)?.itemView?.takeIf { texts(it).contains(text) } }
        waitUntil("a row showing $text") { row() != null }
        row()!!.performClick()
    }

    private fun saveName(name: String) {
        val nameDialog = dialog<EditTextDialog>().requireView()
        nameDialog.findViewById<TextView>(R.id.input).text = name
        nameDialog.findViewById<DialogHeaderLayout>(R.id.header).binding.button.performClick()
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
