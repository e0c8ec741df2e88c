/*
 * Seeds downloads, tiles and tile files, then drives More, its Downloads list, a route download's
 * deletion and an area's renaming. It also checks that acknowledging the offline-mode popup hides
 * its entry. Each test signs in on home first, and both find the current screen through the nav
 * host's primary fragment. Database work runs in the background, so every check after a tap waits
 * on the database or the preference tree instead of asserting at once.
 */
package com.welrebex.android.ui.main.more

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import app.AppTest
import app.resources.R
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.MapTile
import com.welrebex.android.ui.common.dialog.EditTextDialog
import com.welrebex.android.ui.common.dialog.InformationDialog
import com.welrebex.android.ui.common.widget.DialogHeaderLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrebex.android.ui.common.preference.DownloadPreference
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Offline maps, signed in on the backend stand-in. */
class DownloadsTest : AppTest() {
    /**
     * The fragment hosting navigation in the activity; the test fails here if it is missing.
     */
    private fun navHost(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    /**
     * The fragment of the current destination, or null while none is primary.
     */
    private fun currentFragment(): Fragment? = navHost().childFragmentManager.primaryNavigationFragment

    /**
     * Runs before each test, ahead of the sign-in.
     */
    @Before
    fun testWorkManager() {
        useTestWorkManager()
    }

    /** More → Downloads lists areas and route corridors; a route's download is deleted with its tiles. */
    @Test
    fun downloadsAreListedAndDeleted() {
        signIn()
        waitForDestination("home")
        val database = database()
        // Downloads 3 and 5 share this instant and a name, so they show as one area entry; 4 and 6
        // come 60 and 120 seconds later.
        val date = Instant.parse("2026-12-17T06:00:00Z")
        database.downloadDao.insertAndGetId(Download(id = 3, date = date, tileLayerId = "1", tileLayerName = "Streets",
            name = "Alps", progress = 100, maxZoom = 12))
        // A layer downloaded with the area at the same time: one entry with the area.
        database.downloadDao.insertAndGetId(Download(id = 5, date = date, tileLayerId = "2", tileLayerName = "Cycle lanes",
            name = "Alps", progress = 100, maxZoom = 12))
        // Route 9's corridor, download 4: the one deleted below.
        database.downloadDao.insertAndGetId(Download(id = 4, date = date.plusSeconds(60), tileLayerId = "1",
            tileLayerName = "Streets", routeId = 9, name = "Lake loop", progress = 100, maxZoom = 12))
        // Another route's corridor, whose route id is the first one's download id: it keeps no entry of the other.
        database.downloadDao.insertAndGetId(Download(id = 6, date = date.plusSeconds(120), tileLayerId = "1",
            tileLayerName = "Streets", routeId = 4, name = "Ridge", progress = 100, maxZoom = 12))
        // The first argument is the download id, as the copy shows. Shared is stored for download
        // 3 and, through the copy, for download 4, while own belongs to 4 alone. That gives three
        // tile rows but only two files.
        val shared = MapTile(3, "1", 4, 2, 3)
        val own = MapTile(4, "1", 5, 2, 3)
        database.tileDao.insertAll(listOf(shared, shared.copy(downloadId = 4), own))
        val files = listOf(shared, own).map { it.toFile(app.getExternalFilesDir(null)) }
        files.forEach { it.parentFile!!.mkdirs(); it.writeText("tile") }

        navController.navigate(R.id.settings_fragment)
        waitForDestination("moreFragment")
        waitUntil("the More tab shown") { currentFragment().let { it is MoreFragment && it.isResumed } }
        val more = currentFragment() as MoreFragment
        // Calls the handler that a click on the Downloads row would reach, with that row as its
        // argument.
        more.onPreferenceStartFragment(more, more.findPreference("downloads")!!)
        waitForDestination("moreDownloadsFragment")
        // The list fills asynchronously; route9's category is the sign that both downloads are
        // listed.
        waitUntil("both downloads listed") {
            (currentFragment() as? MoreDownloadsFragment)?.findPreference<PreferenceCategory>("route9") != null
        }
        val downloads = currentFragment() as MoreDownloadsFragment
        val areas = downloads.findPreference<PreferenceCategory>("areas")!!
        // Downloads 3 and 5 make a single row, whose summary names both layers.
        assertEquals(1, areas.preferenceCount)
        assertTrue(listOf("Streets", "Cycle lanes").all { areas.getPreference(0).summary!!.contains(it) })
        val route = downloads.findPreference<PreferenceCategory>("route9")!!

        // A route's download asks before it is deleted.
        route.findPreference<DownloadPreference>("4")!!.performClick()
        waitForDestination("alertDialog")
        waitUntil("the confirmation shown") { navHost().childFragmentManager.fragments.any { it is DialogFragment && it.dialog?.isShowing == true } }
        val alert = navHost().childFragmentManager.fragments.first { it is DialogFragment } as DialogFragment
        (alert.dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The deletion runs in the background, so the download row, its tile rows and its category
        // are each awaited in turn.
        waitUntil("the route's download deleted") { database.downloadDao.getByIdSync(4) == null }
        waitUntil("its own tiles deleted") { database.tileDao.getByDownloadId(4).isEmpty() }
        waitUntil("the route's entry gone") { downloads.findPreference<PreferenceCategory>("route9") == null }
        // The area keeps its own row of the shared tile.
        assertEquals(1, database.tileDao.getByDownloadId(3).size)
        // The tile the area shares stays on disk.
        assertEquals(listOf(true, false), files.map { it.exists() })

        // The area opens on its map, under its name; its name row renames it with the layer downloaded with it.
        areas.getPreference(0).performClick()
        waitForDestination("moreDownloadAreaFragment")
        // The first row of the area's settings list, returned only once its texts include "Alps",
        // so the wait also covers the list being bound.
        val nameRow = { (currentFragment() as? MoreDownloadAreaFragment)?.view?.findViewById<RecyclerView>(R.id.settingsList)
            ?.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { texts(it).contains("Alps") } }
        waitUntil("the area's name") { nameRow() != null }
        nameRow()!!.performClick()
        waitUntil("the name dialog") { navHost().childFragmentManager.fragments.any { it is EditTextDialog && it.view != null } }
        val nameDialog = navHost().childFragmentManager.fragments.first { it is EditTextDialog }.requireView()
        nameDialog.findViewById<TextView>(R.id.input).text = "Alps north"
        // The header's button confirms the typed name.
        nameDialog.findViewById<DialogHeaderLayout>(R.id.header).binding.button.performClick()
        // The rename applies to both rows of the area, 3 and 5.
        waitUntil("the area renamed") { listOf(3L, 5L).all { database.downloadDao.getByIdSync(it)?.name == "Alps north" } }
        // Back on the list, the area shows under its new name.
        navController.popBackStack()
        // The same area category, read again after going back, so its row's title must have been
        // updated.
        waitUntil("the list's new name") { areas.getPreference(0).title == "Alps north" }
        database.close()
    }

    /** The offline-mode entry of More opens its information popup; its button hides the entry for good. */
    @Test
    fun offlineModeInfoIsShownUntilAcknowledged() {
        signIn()
        waitForDestination("home")
        navController.navigate(R.id.settings_fragment)
        waitUntil("the More tab shown") { currentFragment().let { it is MoreFragment && it.isResumed } }
        val more = currentFragment() as MoreFragment
        more.findPreference<Preference>("offline_mode")!!.performClick()
        waitForDestination("informationDialog")
        waitUntil("the popup shown") { navHost().childFragmentManager.fragments.any { it is InformationDialog && it.isResumed } }
        // The popup is looked up among the nav host's children, where the destination above shows
        // it.
        val popup = navHost().childFragmentManager.fragments.first { it is InformationDialog }
        popup.requireView().findViewById<View>(R.id.textButton).performClick()
        waitUntil("the entry hidden") { more.findPreference<Preference>("offline_mode")?.isVisible == false }
        // The flag is stored, so the entry stays hidden from here on.
        assertTrue(app.sharedPreferencesHelper.offlineModeDoNotShow.get())
    }

    /**
     * Collects the text of every text view under a view, depth first and in child order; views
     * that hold no text and have no children add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
