package com.welrebex.android.ui.main.route

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.AppTest
import app.route.ui.CreateRouteViewModel
import app.resources.R
import com.welrebex.android.ui.main.createroute.CreateRouteFragment
import com.welrebex.android.ui.main.routes.RoutesFragment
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
import androidx.preference.SwitchPreferenceCompat
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Route details, reached as the user does: the routes tab, then a tap on a route of the list.
 * Leaving the screen draws it for its exit transition; the elevation profile shrinks its labels
 * until their measured text fits, which needs real text measures (native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RouteDetailsTest : AppTest() {

    private fun <T> shown(type: Class<T>): T? = shown().filterIsInstance(type).firstOrNull()

    /** Signs in with one route of the account on the stand-in and opens it from the routes tab. */
    private fun openRoute(name: String, account: Account = newAccount()): RouteFragment {
        app.sharedPreferencesHelper.routeOnBoardingSeen.set(true)
        call("POST", "routes", """{"name":"$name","activity":{"id":1},"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", account.accessToken)
        signIn(account)
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.routes_flow) != null }
        activity.findViewById<View>(R.id.routes_flow).performClick()
        val list = { shown(RoutesFragment::class.java)?.let { tab -> tab.childFragmentManager.findFragmentByTag("f${tab.binding.viewPager.currentItem}")?.view?.findViewById<RecyclerView>(R.id.recyclerView) } }
        waitUntil("the route in the list") { list()?.findViewHolderForAdapterPosition(0) != null }
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitForDestination("routeFragment")
        waitUntil("the details screen") { shown(RouteFragment::class.java)?.isResumed == true }
        // The tabs are made once the route is loaded from the stand-in.
        waitUntil("the route loaded") { shown(RouteFragment::class.java)!!.binding.tabLayout.tabCount == 3 }
        return shown(RouteFragment::class.java)!!
    }

    /** The route screen's page [position] (0 overview, 1 photos, 2 comments or stats). */
    private fun page(details: RouteFragment, position: Int): Fragment? = details.childFragmentManager.findFragmentByTag("f$position")

    /**
     * E11: a photo picked from the gallery is uploaded in the background onto the route; tapped, it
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

    /** E13: the overview's map button opens the route display settings; switching the lane types off is kept. */
    @Test
    fun theDisplaySettingsOpenFromTheOverviewAndKeepAChange() {
        val details = openRoute("Along the hills")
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
    }

    /**
     * E15: "follow" on the overview goes back to the map with the route as the followed one (the
     * recording settings it then asks for wait on the location permission, not granted here).
     */
    @Test
    fun followingARouteGoesToTheMapWithTheRoute() {
        val details = openRoute("Along the coast")
        val overview = page(details, 0)!!
        waitUntil("the overview filled") { overview.view?.findViewById<View>(R.id.containerLoaded)?.visibility == View.VISIBLE }
        overview.requireView().findViewById<View>(R.id.followRouteButton).performClick()
        waitForDestination("home")
        assertEquals("Along the coast", app.sharedPreferencesHelper.followingRoute?.name)
    }

    /** E1: the route's details, loaded from the stand-in: its name, overview with its data, and tabs. */
    @Test
    fun aRouteOfTheListOpensItsDetails() {
        val details = openRoute("Along the river")
        val overview = details.childFragmentManager.fragments.filterIsInstance<RouteDetailsFragment>().single()
        waitUntil("the overview filled") { overview.view?.findViewById<View>(R.id.containerLoaded)?.visibility == View.VISIBLE }
        assertEquals("Along the river", details.binding.headerLayout.title)
        assertEquals("Comments (0) ", details.binding.tabLayout.getTabAt(2)!!.text.toString())
    }

    /** Taps the toolbar's "more" and, in the action list it opens, the row titled [title]. */
    private fun pickMoreAction(details: RouteFragment, title: String) {
        details.binding.headerLayout.binding.toolbar.menu.performIdentifierAction(R.id.action_more, 0)
        waitForDestination("routeExportShareDialog")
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

    /** Taps the positive button of the confirmation shown. */
    private fun confirm() {
        waitForDestination("alertDialog")
        val alert = { shown().firstOrNull { it is DialogFragment && it.dialog?.isShowing == true } as DialogFragment? }
        waitUntil("the confirmation shown") { alert() != null }
        (alert()!!.dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** E5: delete, confirmed, deletes the route on the stand-in and goes back to the list. */
    @Test
    fun deleteConfirmedDeletesTheRoute() {
        val account = newAccount()
        val details = openRoute("To delete", account)
        pickMoreAction(details, "Delete")
        confirm()
        waitForDestination("routesFragment")
        assertTrue(call("GET", "users/me/routes", null, account.accessToken).let { !it.contains("To delete") })
    }

    /** E4: "download a copy" opens the planner with a copy of the route to start from. */
    @Test
    fun downloadACopyOpensThePlannerWithTheRoute() {
        val details = openRoute("To copy")
        pickMoreAction(details, "Download a copy")
        waitForDestination("createRouteFragment")
        val planner = { shown().filterIsInstance<CreateRouteFragment>().firstOrNull()?.takeIf { it.isResumed } }
        waitUntil("the planner") { planner() != null }
        val copy = ViewModelProvider(planner()!!)[CreateRouteViewModel::class.java].savedRoutes.value!!.single()
        assertEquals("To copy", copy.name)
        assertEquals(null, copy.id)
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", copy.shape!!.shapeEncoded)
    }
}
