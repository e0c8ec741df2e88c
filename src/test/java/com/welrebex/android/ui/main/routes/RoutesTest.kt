package com.welrebex.android.ui.main.routes

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.PagingData
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.resources.R
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.ui.base.fragment.SortingTarget
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.dialog.RouteFiltersDialog
import com.welrebex.android.ui.common.dialog.RouteSortingDialog
import com.welrebex.android.ui.common.widget.DialogHeaderLayout
import com.welrebex.android.ui.main.routes.dialog.CreateRouteDialog
import com.google.android.material.slider.RangeSlider
import com.google.gson.JsonParser
import com.welrebex.android.ui.common.dialog.ActionMenuMoreDialog
import com.welrebex.android.ui.common.dialog.AlertDialog
import com.welrebex.android.ui.common.dialog.EditTextDialog
import com.welrebex.android.ui.common.dialog.RouteAddToListDialog
import com.welrebex.android.ui.main.route.RouteFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The routes tab, reached from home by the bottom navigation, against the stand-in. */
class RoutesTest : AppTest() {

    /** Starts the app, signs in and opens the routes tab as the user does: its bottom navigation item. */
    private fun openRoutesTab(account: Account = newAccount()) {
        signIn(account)
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.routes_flow) != null }
        activity.findViewById<View>(R.id.routes_flow).performClick()
        waitUntil("the routes tab") { routesFragment()?.isResumed == true && routesFragment()!!.binding.tabLayout.tabCount > 0 }
    }

    private fun routesFragment(): RoutesFragment? = shown().filterIsInstance<RoutesFragment>().firstOrNull()

    /** The list of the category page the pager shows. */
    private fun list(): RecyclerView? = routesFragment()!!.childFragmentManager
        .findFragmentByTag("f${routesFragment()!!.binding.viewPager.currentItem}")?.view?.findViewById(R.id.recyclerView)

    /** The names of the shown page's routes, in their order. */
    private fun names(): List<String> = ((list()?.adapter as? ConcatAdapter)?.adapters?.filterIsInstance<RouteAdapter>()?.firstOrNull()
        ?: list()?.adapter as? RouteAdapter)?.snapshot()?.items?.mapNotNull { (it as? RouteAdapter.Item.RouteItem)?.route?.name }.orEmpty()

    /** The routes tab's header menu. */
    private fun header(): Menu = routesFragment()!!.binding.collapsingAppBar.binding.toolbar.menu

    /** The view of the shown dialog of that class, once it has one. */
    private inline fun <reified T : Fragment> dialogView(): View {
        waitUntil("the ${T::class.java.simpleName}") { shown().filterIsInstance<T>().firstOrNull()?.view != null }
        return shown().filterIsInstance<T>().first().requireView()
    }

    /** The routes tab on its folders page, its create button set for folders. */
    private fun openFoldersTab(account: Account) {
        openRoutesTab(account)
        routesFragment()!!.binding.tabLayout.getTabAt(2)!!.select()
        waitUntil("the folders page") { routesFragment()!!.binding.extendedFab.text == activity.getString(R.string.createFolder) }
    }

    private fun folders(account: Account) = JsonParser.parseString(call("GET", "users/me/folders", null, account.accessToken)).asJsonObject["data"].asJsonArray

    private fun folderRow(name: String): View? = list()?.let { list -> textView(list, name)?.let { rowOf(it) } }

    /** Picks an entry of the shown folder's "more" menu. */
    private fun pickFolderAction(title: String) {
        val folder = { shown().filterIsInstance<RoutesFolderFragment>().firstOrNull()?.takeIf { it.view != null } }
        waitUntil("the folder's menu") { folder()?.toolbar?.menu?.findItem(R.id.actionMore) != null }
        folder()!!.toolbar.menu.performIdentifierAction(R.id.actionMore, 0)
        val menu = dialogView<ActionMenuMoreDialog>()
        waitUntil("the action $title") { textView(menu, title) != null }
        textView(menu, title)!!.let { generateSequence(it as View) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }.performClick()
    }

    private fun newRoute(account: Account, name: String): Long = JsonParser.parseString(call("POST", "routes",
        """{"name":"$name","activity":1,"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", account.accessToken)).asJsonObject["data"].asJsonObject["route_id"].asLong

    /** Opens the route of a list's row, then its folders dialog from the details' menu; gives the dialog's view. */
    private fun openFoldersOfRoute(row: () -> View?): View {
        app.sharedPreferencesHelper.routeOnBoardingSeen.set(true)
        waitUntil("the route's row") { row() != null }
        row()!!.performClick()
        waitForDestination("routeFragment")
        val toolbar = { shown().firstOrNull { it is RouteFragment }?.view?.findViewById<View>(R.id.headerLayout)?.findViewById<Toolbar>(R.id.toolbar) }
        waitUntil("the route's menu") { toolbar()?.menu?.findItem(R.id.action_folders) != null }
        toolbar()!!.menu.performIdentifierAction(R.id.action_folders, 0)
        return dialogView<RouteAddToListDialog>()
    }

    /** My routes, paged from the stand-in; a row's distance in the user's units (imperial here, as the details show it). */
    @Test
    fun myRoutesAreListed() {
        val account = newAccount()
        call("PATCH", "users/me", """{"preference_unit":"IMPERIAL"}""", account.accessToken)
        call("POST", "routes", """{"name":"Along the river","activity":{"id":1},"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", account.accessToken)
        openRoutesTab(account)
        waitUntil("the route in the list") { list()?.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Along the river", list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txtName).text.toString())
        assertEquals("490.2 mi", list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.progress1).text.toString())
    }

    /** A fling to the end of my routes, far past the pages loaded (100 routes, pages of 20), loads the last page there, whose routes show. */
    @Test
    fun aFlingToTheEndOfMyRoutesLoadsTheLastPage() {
        val account = newAccount()
        for (i in 1..100) newRoute(account, "Route $i")
        openRoutesTab(account)
        waitUntil("the first page") { names().size >= 20 }
        list()!!.scrollToPosition(99)
        waitUntil("the last page", 30) { list()!!.findViewHolderForAdapterPosition(99)?.itemView?.findViewById<TextView>(R.id.txtName)?.text == "Route 1" }
    }

    /** Without a connection: my routes offer the downloaded routes, whose page the button shows. */
    @Test
    fun myRoutesOfflineLeadToTheDownloadedRoutes() {
        signIn(newAccount())
        withoutConnection {
            activity.findViewById<View>(R.id.routes_flow).performClick()
            val button = { routesFragment()?.childFragmentManager?.findFragmentByTag("f0")?.view?.findViewById<TextView>(R.id.optionalButton)?.takeIf { it.isShown && it.text == activity.getString(R.string.action_local_routes) } }
            waitUntil("my routes' connection state") { button() != null }
            button()!!.performClick()
            waitUntil("the downloaded routes") { routesFragment()!!.binding.viewPager.currentItem == 1 }
        }
    }

    /** The header's filters (an activity) and sorting (by name) refresh the list from the stand-in. */
    @Test
    fun theFiltersAndTheSortingRefreshTheList() {
        val account = newAccount()
        call("POST", "routes", """{"name":"Hill walk","activity":9,"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC"}}""", account.accessToken)
        call("POST", "routes", """{"name":"Coast ride","activity":11,"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", account.accessToken)
        call("POST", "routes", """{"name":"Bay ride","activity":11,"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC"}}""", account.accessToken)
        openRoutesTab(account)
        waitUntil("the three routes") { names().size == 3 }
        header().performIdentifierAction(R.id.actionFilters, 0)
        val filters = dialogView<RouteFiltersDialog>()
        assertEquals(activity.getString(R.string.filters), filters.findViewById<DialogHeaderLayout>(R.id.closeButton).title.toString())
        val cycling = activity.getString(RouteActivity.CYCLING_TOURISM.nameRes)
        waitUntil("the activities") { textView(filters, cycling) != null }
        rowOf(textView(filters, cycling)!!).performClick()
        filters.findViewById<View>(R.id.doneButton).performClick()
        waitUntil("the cycling routes alone") { names().toSet() == setOf("Coast ride", "Bay ride") }
        header().performIdentifierAction(R.id.actionSorting, 0)
        val sorting = dialogView<RouteSortingDialog>()
        val byName = activity.getString(SortingTarget.ROUTE_NAME.nameRes)
        waitUntil("the sorting targets") { textView(sorting, byName) != null }
        rowOf(textView(sorting, byName)!!).performClick()
        sorting.findViewById<View>(R.id.actionButton).performClick()
        // The direction stays the list's descending one: by name, Z to A (newest first gave Bay ride first)
        waitUntil("the routes by name") { names() == listOf("Coast ride", "Bay ride") }
    }

    /** The distance range's lower end moved past the short route (a tap at a third of the slider): the long one alone stays. */
    @Test
    fun aDistanceRangeKeepsTheRoutesWithinIt() {
        val account = newAccount()
        call("POST", "routes", """{"name":"Short loop","activity":1,"shape":{"shape_encoded":"_atqG_{rc@oqP?"}}""", account.accessToken)
        call("POST", "routes", """{"name":"Long ride","activity":1,"shape":{"shape_encoded":"_atqG_{rc@otfG?"}}""", account.accessToken)
        openRoutesTab(account)
        waitUntil("both routes") { names().size == 2 }
        header().performIdentifierAction(R.id.actionFilters, 0)
        val filters = dialogView<RouteFiltersDialog>()
        val distance = activity.getString(R.string.distance)
        waitUntil("the distance range") { textView(filters, distance) != null }
        val slider = rowOf(textView(filters, distance)!!).findViewById<RangeSlider>(R.id.slider)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, slider.width * 0.35f, slider.height / 2f, 0))
        }
        filters.findViewById<View>(R.id.doneButton).performClick()
        waitUntil("the long route alone") { names() == listOf("Long ride") }
    }

    /** The sorting's reset on the folders page brings back that page's own default, by name (not the routes' newest first). */
    @Test
    fun theSortingResetOfTheFoldersIsByName() {
        val account = newAccount()
        for (name in listOf("Beta", "Alpha", "Gamma")) call("POST", "folders", """{"name":"$name"}""", account.accessToken)
        openFoldersTab(account)
        val names = { (0 until (list()?.childCount ?: 0)).mapNotNull { list()!!.getChildAt(it).findViewById<TextView>(R.id.txtTitle)?.text?.toString() } }
        waitUntil("the folders by name") { names() == listOf("Alpha", "Beta", "Gamma") }
        val sort = { pick: (View) -> Unit ->
            header().performIdentifierAction(R.id.actionSorting, 0)
            val sorting = dialogView<RouteSortingDialog>()
            pick(sorting)
            sorting.findViewById<View>(R.id.actionButton).performClick()
        }
        val byDate = activity.getString(SortingTarget.DATE.nameRes)
        sort { sorting -> waitUntil("the sorting targets") { textView(sorting, byDate) != null }; rowOf(textView(sorting, byDate)!!).performClick() }
        waitUntil("the folders by date") { names() == listOf("Beta", "Alpha", "Gamma") }
        sort { sorting -> sorting.findViewById<View>(R.id.headerLayout).findViewById<View>(R.id.headerButton).also { assertTrue("the reset shows", it.isShown) }.performClick() }
        waitUntil("the folders by name again") { names() == listOf("Alpha", "Beta", "Gamma") }
    }

    /** At the onboarding's "see my routes", a user whose routes are all in folders gets my routes on the folders page. */
    @Test
    fun theOnboardingOpensMyRoutesOnTheFolders() {
        val author = newAccount()
        val routeId = JsonParser.parseString(call("POST", "routes", """{"name":"Harbour walk","is_private":false,"activity":1,"shape":{"shape_encoded":"~_dyD~_dyDowHowH"}}""", author.accessToken)).asJsonObject["data"].asJsonObject["route_id"].asLong
        val account = newAccount()
        val folderId = JsonParser.parseString(call("POST", "folders", """{"name":"Weekend"}""", account.accessToken)).asJsonObject["data"].asJsonObject["id"].asLong
        call("PATCH", "folders/$folderId", """{"add_routes":[$routeId]}""", account.accessToken)
        signIn(account, onboardingSeen = false)
        waitForDestination("onBoardingStartDestinationFragment")
        val consult = { activity.findViewById<TextView>(R.id.secondButton)?.takeIf { it.text == activity.getString(R.string.onboardingConsult) } }
        waitUntil("the user's routes known") { consult() != null }
        consult()!!.performClick()
        waitUntil("my routes on the folders page") { routesFragment()?.binding?.viewPager?.currentItem == 2 }
    }

    /** A folder created from the folders tab, an empty name refused first, a name with a space typed whole; the new folder opens. */
    @Test
    fun aFolderIsCreatedAndOpened() {
        val account = newAccount()
        openFoldersTab(account)
        routesFragment()!!.binding.extendedFab.performClick()
        val dialog = dialogView<EditTextDialog>()
        dialog.findViewById<View>(R.id.saveButton).performClick()
        runFor(1)
        assertTrue(shown().any { it is EditTextDialog })
        dialog.findViewById<EditText>(R.id.input).setText("Sea cliffs")
        dialog.findViewById<View>(R.id.saveButton).performClick()
        waitUntil("the new folder") { folderRow("Sea cliffs") != null }
        assertEquals(listOf("Sea cliffs"), folders(account).map { it.asJsonObject["name"].asString })
        folderRow("Sea cliffs")!!.performClick()
        waitForDestination("routesFolderFragment")
    }

    /** A folder renamed, then deleted, from its screen's menu, on the stand-in; offline, the delete shows its error and can be tried again. */
    @Test
    fun aFolderIsRenamedThenDeleted() {
        val account = newAccount()
        call("POST", "folders", """{"name":"Weekend"}""", account.accessToken)
        openFoldersTab(account)
        waitUntil("the folder") { folderRow("Weekend") != null }
        folderRow("Weekend")!!.performClick()
        waitForDestination("routesFolderFragment")
        pickFolderAction(activity.getString(R.string.editFolder))
        val dialog = dialogView<EditTextDialog>()
        dialog.findViewById<EditText>(R.id.input).setText("Holidays")
        dialog.findViewById<View>(R.id.saveButton).performClick()
        waitUntil("the new name") { folders(account).single().asJsonObject["name"].asString == "Holidays" }
        val delete = {
            pickFolderAction(activity.getString(R.string.deleteFolder))
            waitUntil("the confirmation") { (shown().firstOrNull { it is AlertDialog } as? AlertDialog)?.dialog != null }
            ((shown().first { it is AlertDialog } as AlertDialog).dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Without a connection the delete's error shows (the confirmation's close does not take it along) and the folder stays.
        withoutConnection {
            delete()
            waitForDestination("errorDialog", 30)
            runFor(1)
            assertEquals("errorDialog", destination())
        }
        navController.popBackStack()
        assertEquals(1, folders(account).size())
        delete()
        waitForDestination("routesFragment")
        assertEquals(0, folders(account).size())
    }

    /** At the unpaid plan's folder limit the create button offers Explorer instead of a name, and no folder is made. */
    @Test
    fun theFolderLimitLeadsToTheExplorerOffer() {
        val account = newAccount()
        call("POST", "folders", """{"name":"Weekend"}""", account.accessToken)
        openFoldersTab(account)
        waitUntil("the folder") { folderRow("Weekend") != null }
        waitUntil("the Explorer mark") { routesFragment()!!.binding.imageView.isVisible }
        routesFragment()!!.binding.extendedFab.performClick()
        waitForDestination("explorerDialog")
        assertEquals(1, folders(account).size())
    }

    /** A route taken out of its folder: opened from the folder's list, unticked in its folders dialog. */
    @Test
    fun aRouteIsRemovedFromItsFolder() {
        val account = newAccount()
        val routeId = newRoute(account, "Along the river")
        val folderId = JsonParser.parseString(call("POST", "folders", """{"name":"Weekend"}""", account.accessToken)).asJsonObject["data"].asJsonObject["id"].asLong
        call("PATCH", "folders/$folderId", """{"add_routes":[$routeId]}""", account.accessToken)
        openFoldersTab(account)
        waitUntil("the folder") { folderRow("Weekend") != null }
        folderRow("Weekend")!!.performClick()
        waitForDestination("routesFolderFragment")
        val folderList = { shown().filterIsInstance<RoutesFolderFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        val folders = openFoldersOfRoute { folderList()?.let { textView(it, "Along the river") }?.let { rowOf(it) } }
        waitUntil("the folder ticked") { textView(folders, "Weekend")?.let { rowOf(it).findViewById<CompoundButton>(R.id.checkBoxId).isChecked } == true }
        rowOf(textView(folders, "Weekend")!!).performClick()
        waitUntil("the route out of the folder") { folders(account).single().asJsonObject["route_ids"].asJsonArray.isEmpty }
    }

    /** A route sent to the user's device, removed from it by its row's delete button on the device's page, once confirmed. */
    @Test
    fun aRouteIsRemovedFromTheDevice() {
        val account = newAccount()
        val routeId = newRoute(account, "Along the river")
        val form = "login=" + Uri.encode(account.email) + "&password=" + account.password
        OkHttpClient().newCall(Request.Builder().url(backend.url() + "devices/1/connect")
            .post(form.toRequestBody("application/x-www-form-urlencoded".toMediaType())).build()).execute().close()
        call("POST", "users/me/devices/1/routes/$routeId", "{}", account.accessToken)
        openRoutesTab(account)
        waitUntil("the device's page") { routesFragment()!!.binding.tabLayout.tabCount == 5 }
        routesFragment()!!.binding.tabLayout.getTabAt(4)!!.select()
        waitUntil("the route on the device") { list()?.let { textView(it, "Along the river") } != null }
        val delete = rowOf(textView(list()!!, "Along the river")!!).findViewById<android.widget.Button>(R.id.deleteButton)
        assertEquals("Delete", delete.text.toString())
        delete.performClick()
        waitUntil("the confirmation") { (shown().firstOrNull { it is AlertDialog } as? AlertDialog)?.dialog != null }
        ((shown().first { it is AlertDialog } as AlertDialog).dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the route off the device") { !call("GET", "users/me/devices/1/routes", null, account.accessToken).contains("Along the river") }
    }

    /** A route of my routes filed into a new folder, made from its folders dialog. */
    @Test
    fun aRouteIsAddedToANewFolder() {
        val account = newAccount()
        val routeId = newRoute(account, "Along the river")
        openRoutesTab(account)
        val folders = openFoldersOfRoute { list()?.findViewHolderForAdapterPosition(0)?.itemView }
        assertTrue("the new folder's button shows", folders.findViewById<View>(R.id.button).isShown)
        folders.findViewById<View>(R.id.button).performClick()
        val name = dialogView<EditTextDialog>()
        name.findViewById<EditText>(R.id.input).setText("Weekend")
        name.findViewById<View>(R.id.saveButton).performClick()
        waitUntil("the new folder with the route") { folders(account).singleOrNull()?.asJsonObject?.get("route_ids")?.asJsonArray?.any { it.asLong == routeId } == true }
        assertEquals("Weekend", folders(account).single().asJsonObject["name"].asString)
    }

    /** The create button's chooser, then the system picker for a GPX file; the file picked opens the planner with it. */
    @Test
    fun theCreateChooserOpensTheFilePicker() {
        openRoutesTab()
        waitUntil("the create button's action") { list() != null && routesFragment()!!.binding.extendedFab.hasOnClickListeners() }
        routesFragment()!!.binding.extendedFab.performClick()
        waitUntil("the chooser") { shown().filterIsInstance<CreateRouteDialog>().firstOrNull()?.view != null }
        assertEquals(activity.getString(R.string.create_route_title), shown().filterIsInstance<CreateRouteDialog>().single().requireView().findViewById<DialogHeaderLayout>(R.id.headerLayoutId).title.toString())
        shown().filterIsInstance<CreateRouteDialog>().single().requireView().findViewById<View>(R.id.positiveButtonId).performClick()
        waitForDestination("routesFragment")
        waitUntil("the picker") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val gpx = Uri.fromFile(File(app.cacheDir, "walk.gpx").apply { writeText("""<gpx version="1.1"><trk><trkseg><trkpt lat="45.1885" lon="5.7245"/><trkpt lat="45.199" lon="5.74"/></trkseg></trk></gpx>""") })
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(gpx))
        waitForDestination("createRouteFragment")
        assertEquals(gpx, navController.currentBackStackEntry!!.arguments!!.get("gpxUri"))
    }

    /** A routes list keeps the shared route's id (the way back to its row) while it lists that route, and drops another. */
    @Test
    fun theSharedIdStaysWhileItsRouteIsListed() {
        val account = newAccount()
        val routeId = newRoute(account, "Shared")
        signIn(account)
        /** The shared id of a routes list that was given [id], once its routes are loaded. */
        fun sharedOnceLoaded(id: Long): String? {
            val viewModel = ViewModelProvider(activity)["$id", RoutesViewModel::class.java].apply { sharedViewId = "$id" }
            val differ = AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<Any>() {
                override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
                override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
            }, AdapterListUpdateCallback(ConcatAdapter()))
            @Suppress("UNCHECKED_CAST")
            (viewModel.items as LiveData<PagingData<Any>>).observe(activity) { differ.submitData(activity.lifecycle, it) }
            waitUntil("the routes loaded") { differ.snapshot().items.isNotEmpty() }
            runFor(1)
            return viewModel.sharedViewId
        }
        assertEquals("$routeId", sharedOnceLoaded(routeId))
        assertEquals(null, sharedOnceLoaded(routeId + 1000))
    }

    /** A downloaded public route of another user is found again by its id and opens from the downloaded page. */
    @Test
    fun aDownloadedRouteOfAnotherUserOpens() {
        val author = newAccount()
        val routeId = newRoute(author, "Over the pass")
        newRoute(author, "Later route")
        val account = newAccount()
        signIn(account)
        database().apply { downloadDao.observeDownload(com.welrebex.android.data.model.Download(routeId = routeId, tileLayerId = "1", progress = 100)).blockingGet() }.close()
        activity.findViewById<View>(R.id.routes_flow).performClick()
        waitUntil("the routes tab") { routesFragment()?.isResumed == true && routesFragment()!!.binding.tabLayout.tabCount > 1 }
        routesFragment()!!.binding.tabLayout.getTabAt(1)!!.select()
        waitUntil("the downloaded route") { list()?.let { textView(it, "Over the pass") } != null }
        rowOf(textView(list()!!, "Over the pass")!!).performClick()
        waitForDestination("routeFragment")
    }
}
