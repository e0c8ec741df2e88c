package app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.test.core.app.ApplicationProvider
import app.loadstate.AsyncState
import app.main.MainViewModel
import app.resources.R
import backend.BackendStandIn
import com.welrebex.android.WelreBexApplication
import app.notifications.PreferencesHelper
import com.welrebex.android.data.model.Server
import com.welrebex.android.data.local.database.WelreBexDatabase
import com.welrebex.android.data.model.RecordingJson
import com.welrebex.android.data.remote.SocialNetwork
import com.welrebex.android.ui.main.MainActivity
import com.welrebex.android.ui.main.route.RouteFragment
import com.welrebex.android.ui.main.routes.RoutesFragment
import com.welrebex.android.ui.main.authentication.AuthenticationState
import com.welrebex.android.ui.main.authentication.AuthenticationViewModel
import host.AppHost
import host.HostRunner
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Base of the job tests: the app started as its host starts it (HostRunner: the manifest's
 * Application, then MainActivity), against the backend stand-in, with the app's server setting on
 * it. [launch] starts MainActivity; [signIn] logs an account of the stand-in in on its screens.
 */
@RunWith(HostRunner::class)
abstract class AppTest {
    protected val backend: BackendStandIn = BackendStandIn.shared()
    protected val app: WelreBexApplication get() = ApplicationProvider.getApplicationContext()
    protected lateinit var controller: ActivityController<MainActivity>
    protected val activity: MainActivity get() = controller.get()
    protected val navController: NavController
        get() = Navigation.findNavController(activity, R.id.nav_host_fragment)

    @Before
    fun pointAtBackend() {
        // What the server picker writes: the name of an entry of res/raw/servers.json.
        app.sharedPreferencesHelper.serverName.set(AppHost.SERVER_NAME)
    }

    @After
    fun finish() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    /** Starts MainActivity (with [intent], else as the launcher does) and waits for its first destination. */
    protected fun launch(intent: Intent? = null): MainActivity {
        val start = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        controller = Robolectric.buildActivity(MainActivity::class.java, start).setup()
        waitUntil("a first destination") { destination() != null }
        return activity
    }

    /** Runs the main looper in real time (the app works on other threads and on the stand-in) until [done]. */
    protected fun waitUntil(what: String, seconds: Long = 60, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            // The last screen's arguments tell why, for instance the error dialog's exception.
            check(System.currentTimeMillis() < end) { "no $what after ${seconds}s; at ${destination()} ${runCatching { shown().last().requireArguments().let { args -> args.keySet().associateWith { args.get(it) } } }.getOrNull()}" }
            step()
        }
    }

    /** Runs the main looper in real time for [seconds]. */
    protected fun runFor(seconds: Long) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) step()
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    /** The fragments the navigation host holds: the current screen and the dialogs over it. */
    protected fun shown(): List<Fragment> =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments

    /** The id name of the current destination, null before the graph is set. */
    protected fun destination(): String? = try {
        navController.currentDestination?.let { activity.resources.getResourceEntryName(it.id) }
    } catch (e: IllegalStateException) {
        null
    }

    protected fun waitForDestination(name: String, seconds: Long = 60) =
        waitUntil("destination $name", seconds) { destination() == name }

    /** An account on the stand-in: an e-mail and password, or a Google sign-in token ([social]). */
    protected class Account(val email: String?, val password: String, val social: String?, val accessToken: String)

    /**
     * Registers an account on the stand-in as the app's registration does: by e-mail with a first
     * name, or ([social]) by a Google sign-in token, without one unless [firstname] is given; the
     * terms accepted by the registration unless told (then the terms change after it).
     */
    protected fun newAccount(firstname: String? = "Alex", acceptTerms: Boolean = true, social: Boolean = false): Account {
        val id = "${count.incrementAndGet()}-${System.nanoTime()}"
        val email = if (social) null else "user$id@example.com"
        val body = if (social) """{"social_provider":"google-id","social_token":"google$id"}"""
        else """{"email":"$email","password":"password1","firstname":"$firstname"}"""
        val reply = call("POST", "users", body, null)
        val account = Account(email, "password1", if (social) "google$id" else null,
            reply.substringAfter("\"access_token\":\"").substringBefore('"'))
        if (social && firstname != null) call("PATCH", "users/me", """{"firstname":"$firstname"}""", account.accessToken)
        if (!acceptTerms) backend.changeTerms()
        return account
    }

    /**
     * Signs [account] in as its user does: launches the app if needed, waits for the end of the
     * start sync (a user's first tap comes after it), taps "log in" on the welcome screen and logs in
     * on the authentication screen through its view model (as its next button,
     * or its Google button, does); waits until the app leaves the authentication graph for home,
     * where the startup gates follow. [onboardingSeen]: the route-search onboarding and the map's
     * feature discovery were seen (the preferences they set at their end).
     */
    protected fun signIn(account: Account = newAccount(), onboardingSeen: Boolean = true): Account {
        app.sharedPreferencesHelper.initialOnBoardingSeen.set(onboardingSeen)
        app.sharedPreferencesHelper.mapOnBoardingSeen.set(onboardingSeen)
        if (!::controller.isInitialized) launch()
        waitForDestination("onBoardingFragment")
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        waitUntil("the end of the start sync") { main.syncState.value.let { it is AsyncState.Completed || it is AsyncState.Failed } }
        activity.findViewById<View>(R.id.loginButton).performClick()
        waitForDestination("authenticationFragment")
        val entry = navController.getBackStackEntry(R.id.authentication_graph)
        val viewModel = ViewModelProvider(entry, HiltViewModelFactory(activity, entry))[AuthenticationViewModel::class.java]
        if (account.social != null) viewModel.loginSocial(SocialNetwork.GOOGLE, account.social)
        else viewModel.login(AuthenticationState.LoginData(account.email!!, account.password))
        waitUntil("the end of the sign-in") { runCatching { navController.getBackStackEntry(R.id.authentication_graph) }.isFailure }
        return account
    }

    /**
     * Signs in with one route of [account] on the stand-in and opens it from the routes tab, once loaded;
     * with [waypointTypes] (A auto, M manual), each point of [shape] is a waypoint, as the planner saves a route.
     */
    protected fun openRoute(name: String, account: Account = newAccount(), shape: String = "_p~iF~ps|U_ulLnnqC_mqNvxq`@", waypointTypes: String? = null, fields: String = ""): RouteFragment {
        app.sharedPreferencesHelper.routeOnBoardingSeen.set(true)
        val waypoints = waypointTypes?.let { ""","waypoints_encoded":"$shape","waypoints_type":"$it"""" }.orEmpty()
        call("POST", "routes", """{"name":"$name","activity":{"id":1}$fields,"shape":{"shape_encoded":"$shape"$waypoints}}""", account.accessToken)
        signIn(account)
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.routes_flow) != null }
        activity.findViewById<View>(R.id.routes_flow).performClick()
        val list = { shown().filterIsInstance<RoutesFragment>().firstOrNull()?.let { tab -> tab.childFragmentManager.findFragmentByTag("f${tab.binding.viewPager.currentItem}")?.view?.findViewById<RecyclerView>(R.id.recyclerView) } }
        waitUntil("the route in the list") { list()?.findViewHolderForAdapterPosition(0) != null }
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitForDestination("routeFragment")
        val details = { shown().filterIsInstance<RouteFragment>().firstOrNull() }
        // The tabs are made once the route is loaded from the stand-in.
        waitUntil("the route loaded") { details()?.isResumed == true && details()!!.binding.tabLayout.tabCount == 3 }
        return details()!!
    }

    /**
     * Signs in with one trace of [account] on the stand-in and opens it from the history tab, once loaded;
     * [made] gets the stand-in's answer to the trace's creation, before the sign-in.
     */
    protected fun openTrace(name: String, account: Account = newAccount(), made: (String) -> Unit = {}): RouteFragment {
        app.sharedPreferencesHelper.traceOnBoardingSeen.set(true)
        made(call("POST", "historics", """{"name":"$name","activity":1,"duration_in_second":3600,"point_shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}""", account.accessToken))
        signIn(account)
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.historic_graph) != null }
        activity.findViewById<View>(R.id.historic_graph).performClick()
        val list = { activity.findViewById<RecyclerView>(R.id.list) }
        val row = { (0 until (list()?.childCount ?: 0)).map { list()!!.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.txtName)?.text == name } }
        waitUntil("the trace in the list") { row() != null }
        row()!!.performClick()
        waitForDestination("routeFragment")
        val details = { shown().filterIsInstance<RouteFragment>().firstOrNull() }
        waitUntil("the trace loaded") { details()?.isResumed == true && details()!!.binding.tabLayout.tabCount == 3 }
        return details()!!
    }

    /** The app's database, opened beside the app's own instance. */
    /** The first text view under root that shows text. */
    protected fun textView(root: View, text: String): TextView? = when (root) {
        is TextView -> root.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    /** The list row that holds a view. */
    protected fun rowOf(view: View): View = generateSequence(view) { it.parent as? View }.first { it.parent is RecyclerView }

    protected fun database(): WelreBexDatabase = Room.databaseBuilder(app, WelreBexDatabase::class.java, "welrebex")
        .addMigrations(WelreBexDatabase.migration3To4).allowMainThreadQueries().build()

    /** A finished recording of today kept in the local table, as the recording's save leaves it while it is not uploaded yet. */
    protected fun storeRecording(database: WelreBexDatabase, name: String, activityId: Int = 1, durationInSecond: Int = 600, photos: String = "") =
        database.recordingJsonDao.insert(RecordingJson(json = """{"name":"$name","activity":$activityId,
            "started_at":"${Instant.now().truncatedTo(ChronoUnit.SECONDS)}","time_zone":"${ZoneId.systemDefault().id}","point_shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@",
            "point_elevation_encoded":"","point_timestamp_encoded":"","duration_in_second":$durationInSecond,"length_in_meter":0,"ascent_in_meter":10,"descent_in_meter":5,
            "elevation_min_in_meter":100,"elevation_max_in_meter":110,"speed_avg_in_meter_per_second":5,"speed_max_in_meter_per_second":9,
            "is_barometric_elevation":false,"pois":[],"photos":[$photos],"source":"android","device_model":"test"}""")).blockingAwait()

    /** WorkManager's test scheduler with the app's worker factory: constraints are met on the driver. */
    protected fun useTestWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app,
        Configuration.Builder().setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setExecutor(Executors.newSingleThreadExecutor()).build())

    /** Meets the constraints of the work the app queued under [tag] (WorkManager's test driver) and waits until it has succeeded. */
    protected fun runQueuedWork(tag: Class<*>) = runQueuedWork(tag.simpleName) { getWorkInfosByTag(tag.name).get() }

    /** Waits for the work [queued] lists, meets the constraints of the first and waits until it has succeeded. */
    protected fun runQueuedWork(what: String, queued: androidx.work.WorkManager.() -> List<androidx.work.WorkInfo>) {
        val workManager = androidx.work.WorkManager.getInstance(app)
        waitUntil("the queued $what") { workManager.queued().isNotEmpty() }
        val work = workManager.queued().first()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        waitUntil("the end of $what") { workManager.getWorkInfoById(work.id).get()!!.state.isFinished }
        check(workManager.getWorkInfoById(work.id).get()!!.state == androidx.work.WorkInfo.State.SUCCEEDED) { "$what did not succeed" }
    }

    /** Runs [block] with the app's server out of reach (its entry points at a closed local port), as without a connection. */
    protected fun withoutConnection(block: () -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val servers = PreferencesHelper::class.java.getDeclaredField("servers").apply { isAccessible = true }.get(app.sharedPreferencesHelper) as Array<Server>
        val index = servers.indexOf(app.sharedPreferencesHelper.findSelectedServer())
        val server = servers[index]
        servers[index] = server.copy(url = "http://localhost:9/")
        try { block() } finally { servers[index] = server }
    }

    /** A request to the stand-in, as the user of [accessToken]; the reply's body. */
    protected fun call(method: String, path: String, body: String?, accessToken: String?): String {
        val request = Request.Builder().url(backend.url() + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
        if (accessToken != null) request.header("Authorization", "Bearer $accessToken")
        return OkHttpClient().newCall(request.build()).execute().use { it.body!!.string() }
    }

    private companion object {
        val count = AtomicInteger()
    }
}
