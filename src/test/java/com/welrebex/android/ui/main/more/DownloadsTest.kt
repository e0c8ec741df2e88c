package com.welrebex.android.ui.main.more

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceCategory
import app.AppTest
import app.resources.R
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.MapTile
import com.welrebex.android.ui.common.preference.DownloadPreference
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test

/** Offline downloads (section I), signed in on the backend stand-in. */
class DownloadsTest : AppTest() {
    private fun navHost(): Fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    private fun currentFragment(): Fragment? = navHost().childFragmentManager.primaryNavigationFragment

    @Before
    fun testWorkManager() {
        useTestWorkManager()
    }

    /** I2: More → Downloads lists areas and route corridors; a route's download is deleted with its tiles. */
    @Test
    fun downloadsAreListedAndDeleted() {
        signIn()
        waitForDestination("home")
        val database = database()
        val date = Instant.parse("2026-12-17T06:00:00Z")
        database.routeDao.insertAndGetId(Download(id = 3, date = date, tileLayerId = "1", tileLayerName = "Streets",
            name = "Alps", progress = 100, maxZoom = 12))
        database.routeDao.insertAndGetId(Download(id = 4, date = date.plusSeconds(60), tileLayerId = "1",
            tileLayerName = "Streets", routeId = 9, name = "Lake loop", progress = 100, maxZoom = 12))
        database.tileDao.insertAll(listOf(MapTile(3, "1", 4, 2, 3), MapTile(4, "1", 4, 2, 3), MapTile(4, "1", 5, 2, 3)))

        navController.navigate(R.id.settings_fragment)
        waitForDestination("moreFragment")
        waitUntil("the More tab shown") { currentFragment().let { it is MoreFragment && it.isResumed } }
        val more = currentFragment() as MoreFragment
        more.onPreferenceStartFragment(more, more.findPreference("downloads")!!)
        waitForDestination("moreDownloadsFragment")
        waitUntil("both downloads listed") {
            (currentFragment() as? MoreDownloadsFragment)?.findPreference<PreferenceCategory>("route9") != null
        }
        val downloads = currentFragment() as MoreDownloadsFragment
        assertNotNull(downloads.findPreference<PreferenceCategory>("areas")!!.findPreference("3"))
        val route = downloads.findPreference<PreferenceCategory>("route9")!!

        // A route's download asks before it is deleted.
        route.findPreference<DownloadPreference>("4")!!.performClick()
        waitForDestination("alertDialog")
        waitUntil("the confirmation shown") { navHost().childFragmentManager.fragments.any { it is DialogFragment && it.dialog?.isShowing == true } }
        val alert = navHost().childFragmentManager.fragments.first { it is DialogFragment } as DialogFragment
        (alert.dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the route's download deleted") { database.routeDao.getByIdSync(4) == null }
        waitUntil("its own tiles deleted") { database.tileDao.getByDownloadId(4).isEmpty() }
        waitUntil("the route's entry gone") { downloads.findPreference<PreferenceCategory>("route9") == null }
        assertEquals(1, database.tileDao.getByDownloadId(3).size)
        database.close()
    }
}
