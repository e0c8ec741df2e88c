package com.welrebex.android.ui.common.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.resources.R
import com.welrebex.android.ui.common.widget.DialogHeaderLayout
import com.welrebex.android.ui.main.route.dialog.RoutePhotoChooserDialog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.welrebex.android.ui.main.route.RouteFragment
import com.welrebex.android.ui.main.routes.RoutesFragment
import org.robolectric.annotation.GraphicsMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Editing a route and moving a trace into my routes, from their details, through RouteEditSaveDialog. */
class RouteEditSaveTest : AppTest() {

    private inline fun <reified T : Fragment> screen(): T? = shown().filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null }

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.startsWith(text) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Taps the toolbar item [menuId] of the details, then the action titled [title] in the list it opens. */
    private fun pickAction(details: RouteFragment, menuId: Int, title: String): RouteEditSaveDialog {
        details.binding.headerLayout.binding.toolbar.menu.performIdentifierAction(menuId, 0)
        val list = { shown().lastOrNull { it is DialogFragment }?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        // The list scrolls on until the row shows.
        val action = { list()?.let { it.withText(title) ?: null.also { _ -> it.scrollBy(0, it.height / 2) } } }
        waitUntil("the action $title") { action() != null }
        action()!!.performClick()
        // The details handle the choice on their view's next pre-draw, which a device's next frame brings
        waitUntil("the edit dialog") { details.view?.viewTreeObserver?.dispatchOnPreDraw(); screen<RouteEditSaveDialog>() != null }
        return screen<RouteEditSaveDialog>()!!
    }

    /** A route's name changed from its details is saved on the stand-in at once. */
    @Test
    fun aRouteRenamedFromItsDetailsIsSaved() {
        val account = newAccount()
        val dialog = pickAction(openRoute("Old name", account), R.id.action_more, "Edit")
        assertEquals("Edit", dialog.requireView().findViewById<DialogHeaderLayout>(R.id.header).title.toString())
        rename(dialog, "New name")
        waitUntil("the name saved") { call("GET", "users/me/routes", null, account.accessToken).contains("New name") }
    }

    /** Offline: the refused change's error shows once, and still once after a configuration change (the screens made anew). */
    @Test
    fun aRefusedRenameShowsItsErrorOnce() {
        val dialog = pickAction(openRoute("Old name"), R.id.action_more, "Edit")
        withoutConnection {
            rename(dialog, "New name")
            waitUntil("the error") { screen<ErrorDialog>() != null }
        }
        controller.recreate()
        runFor(2)
        assertEquals(1, shown().count { it is ErrorDialog })
    }

    /** The edit dialog's name row: the name typed and confirmed. */
    private fun rename(dialog: RouteEditSaveDialog, name: String) {
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("its rows") { rows.childCount == 4 }
        rows.getChildAt(0).performClick()
        waitUntil("the name input") { screen<EditTextDialog>() != null }
        screen<EditTextDialog>()!!.requireView().findViewById<TextView>(R.id.input).text = name
        screen<EditTextDialog>()!!.requireView().findViewById<DialogHeaderLayout>(R.id.header).binding.button.performClick()
    }

    /**
     * A trace of the history moved into my routes becomes a route on the stand-in, and the routes
     * tab, already shown before, lists it when the user comes back to it (leaving details: native graphics).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTraceIsTransferredIntoMyRoutes() {
        val account = newAccount()
        call("POST", "routes", """{"name":"Kept route","activity":{"id":1},"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", account.accessToken)
        openTrace("Morning ride", account)
        val routes = { shown().filterIsInstance<RoutesFragment>().firstOrNull()?.let { tab -> tab.childFragmentManager.findFragmentByTag("f${tab.binding.viewPager.currentItem}")?.view?.findViewById<RecyclerView>(R.id.recyclerView) } }
        // Back from the details to the history, then the tab [id] of the bottom navigation, and the row of [row] in its list.
        val tab = { id: Int, row: String, list: () -> RecyclerView? ->
            if (destination() == "routeFragment") activity.onBackPressedDispatcher.onBackPressed()
            waitUntil("the bottom navigation") { activity.findViewById<View>(id) != null }
            activity.findViewById<View>(id).performClick()
            waitUntil("$row listed") { list()?.let { textView(it, row) } != null }
            rowOf(textView(list()!!, row)!!)
        }
        tab(R.id.routes_flow, "Kept route", routes)
        tab(R.id.historic_graph, "Morning ride") { activity.findViewById(R.id.list) }.performClick()
        waitUntil("the trace loaded") { screen<RouteFragment>()?.isResumed == true && screen<RouteFragment>()!!.binding.tabLayout.tabCount == 3 }
        val dialog = pickAction(screen<RouteFragment>()!!, R.id.action_send, "Convert to a route")
        dialog.requireView().findViewById<View>(R.id.saveButton).performClick()
        waitUntil("the route made") { call("GET", "users/me/routes", null, account.accessToken).contains("Morning ride") }
        waitForDestination("routeFragment")
        tab(R.id.routes_flow, "Morning ride", routes)
    }

    /** A trace moved into my routes with its photo step: the trace's photo, chosen in RoutePhotoChooserDialog, goes with the new route. */
    @Test
    fun aPhotoChosenWhenTransferringATraceGoesWithTheRoute() {
        val account = newAccount()
        val photo = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("image", "top.jpg", ByteArray(64) { it.toByte() }.toRequestBody("image/jpeg".toMediaType())).build()
        val details = openTrace("Hill ride", account) { trace ->
            OkHttpClient().newCall(Request.Builder().url(backend.url() + "historics/" + trace.substringAfter("\"route_id\":").substringBefore('}') + "/media")
                .header("Authorization", "Bearer " + account.accessToken).post(photo).build()).execute().close()
        }
        val dialog = pickAction(details, R.id.action_send, "Convert to a route")
        // The list scrolls on until the last row, the photo step, shows.
        val photosRow = { dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView).let { it.withText("Photos") ?: null.also { _ -> it.scrollBy(0, it.height / 2) } } }
        waitUntil("the photo step") { photosRow() != null }
        (photosRow()!!.parent as View).performClick()
        val chooser = { screen<RoutePhotoChooserDialog>()?.requireView() }
        waitUntil("the trace's photo to choose") { chooser()?.findViewById<RecyclerView>(R.id.recyclerView)?.getChildAt(0) != null }
        chooser()!!.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        chooser()!!.findViewById<DialogHeaderLayout>(R.id.header).binding.button.performClick()
        waitUntil("one photo chosen") { screen<RoutePhotoChooserDialog>() == null && photosRow()?.let { (it.parent as View).withText("1 photo") } != null }
        dialog.requireView().findViewById<View>(R.id.saveButton).performClick()
        waitUntil("the route made with its photo") { call("GET", "users/me/routes", null, account.accessToken).let { it.contains("Hill ride") && it.contains("\"media\":[{") } }
    }
}
