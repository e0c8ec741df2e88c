/*
 * Hosts the app's navigation graph and reacts to ViewModel streams for sync state, user data,
 * background downloads and applications. onCreate registers the observers, and onPostCreate makes
 * the activity a destination listener. Each arrival at home with a user present runs
 * checkStartupRoute, which walks an ordered list of required screens before passing any pending
 * intent to handleIntent. navigationLocked is shared between the sync observer and the splash
 * screen condition, so the splash stays until sync first fails or starts. Errors that need the
 * user end in a non-cancelable ErrorDialog whose requestCode matches the listeners registered in
 * onCreate.
 */
package com.welrebex.android.ui.main

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.core.view.doOnPreDraw
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import androidx.work.WorkInfo
import app.main.MainViewModel
import app.monetization.BillingManager
import app.resources.AppDirections
import app.resources.R
import app.ui.binding.FragmentContainerBinding
import app.ui.map.setButtonClickListener
import app.ui.map.setNegativeListener
import app.ui.route.SnackbarHelper
import app.util.DeepLink
import app.util.navigateTo
import app.util.navigateToWithOptions
import app.util.parseIntent
import app.util.setActivityLightBars
import app.loadstate.doOnState
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.data.repository.TokenException
import com.welrebex.android.ui.common.dialog.ErrorDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
class MainActivity : BaseActivity(), NavController.OnDestinationChangedListener {
    /**
     * Starts false and is only ever set to true, by the sync observer on a failed or started
     * state; while it is false the splash screen is kept on screen.
     */
    private var navigationLocked = false

    @Inject
    lateinit var billingClient: BillingManager

    @Inject
    lateinit var activitySnackbarManager: SnackbarHelper

    /**
     * Lazy without locking, so it must be touched only on the main thread; the first access is
     * setContentView in onCreate, which inflates the layout.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentContainerBinding.inflate(layoutInflater)
    }
    private val viewModel: MainViewModel by viewModels()

    /**
     * Registered as a property initializer so the launcher exists before the activity reaches
     * STARTED, which registerForActivityResult requires; results go to onSignInResult, where
     * RESULT_OK retries sync and anything else finishes the task.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onSignInResult
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // The condition is polled while the splash is shown, so the splash stays up until
        // navigationLocked turns true.
        installSplashScreen().setKeepOnScreenCondition {
            isBackAllowed()
        }

        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        setActivityLightBars(true)

        // BillingManager is added as a lifecycle observer, so it receives this activity's
        // lifecycle events.
        lifecycle.addObserver(billingClient)

        // Both listeners are keyed by requestCode, the same code reportError puts into the
        // ErrorDialog arguments; the negative one closes the whole task, and the other retries
        // sync.
        setNegativeListener(requestCode = requestCode) {
            finishAndRemoveTask()
        }

        setButtonClickListener(requestCode) {
            viewModel.refreshSync()
        }

        // After recreation, the restored NavController may still lack a graph, so one is set on
        // the controller of the NavHostFragment found directly in the fragment manager.
        if (savedInstanceState != null) {
            val fragment =
                supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

            navigateUpSafely(fragment.navController)
        }

        // Failures are checked in order: a resolvable Play services error launches its resolution
        // screen, an out-of-date app goes to the action five destination, a TokenException is
        // dropped silently, and anything else opens the error dialog. Both failure and start set
        // navigationLocked, releasing the splash screen; start also stops recording.
        viewModel.syncState.observe(this) { it ->
            it.doOnState(
                failed = { e ->
                    navigationLocked = true

                    if (e is GoogleApiAvailabilityException && e.resolvable) {
                        navigationLocked = true

                        // Asks for a resolution intent for the current availability status code; a
                        // null result means there is none, so the error dialog is shown instead.
                        val pendingResult =
                            viewModel.googleApiAvailability.getErrorResolutionIntent(
                                this@MainActivity,
                                viewModel.googleApiAvailability.isGooglePlayServicesAvailable(this@MainActivity),
                                ""
                            )
                        if (pendingResult != null) {
                            try {
                                resultLauncher.launch(pendingResult)
                            } catch (exc: ActivityNotFoundException) {
                                // No activity can handle the resolution, so the dialog reports the
                                // original sync error, not this exception.
                                Timber.e(exc)
                                reportError(e)
                            }
                        } else {
                            reportError(e)
                        }
                    } else if (e is AppOutOfDateException) {
                        // Ensures a graph is set before navigating, since navigate cannot work on
                        // a controller that has none.
                        navigateUpSafely()
                        Navigation.findNavController(this, R.id.nav_host_fragment).navigate(
                            AppDirections.idOnlyActionFive()
                        )
                    } else if (e !is TokenException) {
                        reportError(e)
                    }
                },
                started = {
                    navigationLocked = true

                    viewModel.stopRecording()
                }
            )
        }

        // Each emission first makes sure a graph exists, then checks whether the authentication
        // graph is on the back stack.
        viewModel.userData.observe(this) { data ->
            var showNoApps = true

            navigateUpSafely()

            try {
                // getBackStackEntry throws IllegalArgumentException when the destination is not on
                // the back stack, which is how its absence is detected.
                Navigation.findNavController(this, R.id.nav_host_fragment)
                    .getBackStackEntry(R.id.authentication_graph)
            } catch (e: IllegalArgumentException) {
                showNoApps = false
            }

            // Navigates only when there is no user data and the authentication graph lookup threw.
            if (!data.isPresent && !showNoApps) {
                // Clearing the saved back stacks of these four destinations means returning to
                // them later starts without restored state; only then does it navigate to the
                // action nine destination.
                Navigation.findNavController(this, R.id.nav_host_fragment).apply {
                    clearBackStack(R.id.routes_flow)
                    clearBackStack(R.id.nav_graph_search)
                    clearBackStack(R.id.historic_graph)
                    clearBackStack(R.id.settings_fragment)
                    navigate(AppDirections.idOnlyActionNine())
                }
            }
        }

        // Each emission pairs the stored downloads with their WorkManager infos; connectivity and
        // storage are sampled once per emission.
        viewModel.downloadsData.observe(this) { (downloads, workInfos) ->
            val connected = viewModel.isConnected()
            val storageLow = viewModel.isStorageLow()

            val failedDownloads: MutableList<Download> = mutableListOf()

            for (download in downloads) {
                // Matched by comparing the WorkInfo UUID as a string to workerId; no match gives a
                // null state, which falls into the else branch.
                val workInfo = workInfos.firstOrNull { it.id.toString() == download.workerId }

                // Downloads without a tile layer are skipped entirely.
                if (download.tileLayerId != null) {
                    when (workInfo?.state) {
                        // notified gates each message: ENQUEUED, FAILED and SUCCEEDED act only
                        // while it is false and hand cancelDownload a copy with it set to true,
                        // while RUNNING hands over a copy with it reset to false.
                        WorkInfo.State.ENQUEUED -> {
                            if (!download.notified) {
                                viewModel.cancelDownload(download.copy(notified = true))
                                // An unnotified queued download counts as failed for the
                                // connection and storage checks after the loop.
                                failedDownloads.add(download)
                            }
                        }

                        WorkInfo.State.FAILED -> {
                            if (!download.notified) {
                                viewModel.cancelDownload(download.copy(notified = true))
                                // Restarts with the original, still unnotified download object.
                                viewModel.startDownload(download)

                                // A routeId selects the export text; otherwise the tile download
                                // text is used.
                                val baseText =
                                    getString(
                                        if (download.routeId != null) R.string.area_export_failed_text
                                        else R.string.area_tile_download_failed_text
                                    )

                                // All three placeholders are replaced whichever string was picked,
                                // with "?" for missing names; for example, name "Alps" and no
                                // tileLayerName turn a text like "{area} from {provider}" into
                                // "Alps from ?".
                                val text = baseText
                                    .replace("{route}", download.name ?: "?")
                                    .replace("{area}", download.name ?: "?")
                                    .replace("{provider}", download.tileLayerName ?: "?")

                                showSnackbar(text)
                            }
                        }

                        WorkInfo.State.RUNNING -> {
                            if (download.notified)
                                viewModel.cancelDownload(download.copy(notified = false))
                        }

                        // Cancelled work is started again on every emission that still reports
                        // CANCELLED, with no notified check.
                        WorkInfo.State.CANCELLED -> {
                            viewModel.startDownload(download)
                        }

                        WorkInfo.State.SUCCEEDED -> {
                            if (!download.notified) {
                                viewModel.cancelDownload(download.copy(notified = true))

                                val baseText =
                                    getString(
                                        if (download.routeId != null) R.string.area_export_succeeded_text
                                        else R.string.area_tile_download_succeeded_text
                                    )

                                val text = baseText
                                    .replace("{route}", download.name ?: "?")
                                    .replace("{area}", download.name ?: "?")
                                    .replace("{provider}", download.tileLayerName ?: "?")

                                showSnackbar(text)
                            }
                        }

                        else -> {}
                    }
                }
            }

            // Both hints can appear for the same emission, and neither shows when no queued
            // download was unnotified.
            if (failedDownloads.isNotEmpty()) {
                if (!connected) {
                    showSnackbar(getString(R.string.download_failed_connection_text))
                }
                if (storageLow) {
                    showSnackbar(getString(R.string.download_failed_storage_text))
                }
            }
        }

        viewModel.applicationsData.observe(this) {
            it.doOnState(this, R.id.nav_host_fragment)
        }
    }

    /**
     * Pairs with onPostCreate, which added this listener.
     */
    override fun onDestroy() {
        Navigation.findNavController(this, R.id.nav_host_fragment)
            .removeOnDestinationChangedListener(this)
        super.onDestroy()
    }

    /**
     * setIntent runs first, so later reads of intent, such as the one in checkStartupRoute, see
     * the new one.
     */
    override fun onNewIntent(intent: Intent?) {
        setIntent(intent)

        super.onNewIntent(intent)

        if (intent != null)
            handleIntent(intent)
    }

    /**
     * Adding the listener also calls onDestinationChanged at once for the current destination, if
     * there is one.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val fragment =
            Navigation.findNavController(this, R.id.nav_host_fragment)

        fragment.addOnDestinationChangedListener(this)
    }

    /**
     * Checks run in a fixed order, and the first that matches navigates and returns, so a deleted
     * account wins over missing terms; only when all checks pass is the current intent handled. A
     * null user also counts as not having accepted the terms.
     */
    private fun checkStartupRoute() {
        val navController =
            Navigation.findNavController(this, R.id.nav_host_fragment)

        if (viewModel.isAccountDeleted()) {
            navController.navigate(
                AppDirections.idOnlyActionSeven()
            )
            return
        }

        if (viewModel.user?.termsAcceptedAt == null) {
            navController.navigate(
                AppDirections.idOnlyActionEleven()
            )
            return
        }

        // A missing first name leads to the action thirteen destination only when the account can
        // be managed.
        if (viewModel.user?.firstname == null && viewModel.canManageAccount()) {
            navController.navigate(
                AppDirections.idOnlyActionThirteen()
            )
            return
        }

        if (!viewModel.isAutoSyncEnabled()) {
            navController.navigate(
                AppDirections.idOnlyActionFour()
            )
            return
        }

        val intent = intent
        if (intent != null)
            handleIntent(intent)
    }

    /**
     * Returns while recording, without a user, or when the user is not ok; in those cases the
     * intent is left in place, so a later checkStartupRoute can still handle it.
     */
    private fun handleIntent(intent: Intent) {
        if (viewModel.isRecording()) return
        if (viewModel.user == null) return
        // if account is not ready, don't handle the intent
        if (viewModel.user?.isOk() != true) return

        // Parsing and navigation wait for the next pre-draw, but the intent parameter is captured,
        // so replacing the activity intent with an empty one right after does not affect it; the
        // reset keeps later startup checks from handling the same link again.
        binding.root.doOnPreDraw {
            // Handle different deep link types
            val deepLink = intent.parseIntent(viewModel.applications)

            when (deepLink) {
                is DeepLink.GpxLink -> {
                    navigateTo(
                        R.id.nav_host_fragment,
                        AppDirections.createRouteFragment(deepLink.uri)
                    )
                }

                is DeepLink.SearchLink -> {
                    // Keeps a single search on top and pops back to home, saving the popped
                    // screens' state so it can be restored later.
                    navigateToWithOptions(
                        R.id.nav_host_fragment,
                        AppDirections.searchFragment(deepLink.author),
                        navOptions {
                            launchSingleTop = true
                            popUpTo(R.id.home) {
                                inclusive = false
                                saveState = true
                            }
                        }
                    )
                }

                is DeepLink.RouteLink -> {
                    navigateTo(
                        R.id.nav_host_fragment,
                        AppDirections.routeFragment(deepLink.routeId, RouteType.ROUTE)
                    )
                }

                is DeepLink.ApplicationLink -> {
                    // OAuth redirects do not navigate; the ViewModel handles the URI.
                    viewModel.handleOAuthRedirect(deepLink.uri)
                }

                null -> {}
            }
        }

        // reset the intent
        setIntent(Intent())
    }


    override fun onStart() {
        super.onStart()

        // Sync is refreshed each time the activity becomes visible, not only on creation.
        viewModel.refreshSync()
    }

    override fun onSupportNavigateUp(): Boolean {
        return Navigation.findNavController(this, R.id.nav_host_fragment).navigateUp()
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Only fragment and dialog destinations carry a class name; others, such as nested graphs,
        // are not tracked.
        val screen = (destination as? FragmentNavigator.Destination)?.className
            ?: (destination as? DialogFragmentNavigator.Destination)?.className

        if (screen != null)
            viewModel.trackScreen(screen)

        // Every arrival at home with a user triggers the startup checks, deferred until just
        // before the next draw.
        if (destination.id == R.id.home &&
            viewModel.user != null
        ) {
            binding.root.doOnPreDraw {
                checkStartupRoute()
            }
        }
    }

    private fun isBackAllowed(): Boolean {
        return !navigationLocked
    }

    // Sets the navigation graph if the controller has none yet
    private fun navigateUpSafely(navController: NavController = Navigation.findNavController(
        this,
        R.id.nav_host_fragment
    )) {
        // Reading graph throws IllegalStateException when none is set, and an existing graph is
        // left untouched; the default argument is resolved at each call, so callers that pass no
        // controller get the one found by id.
        try {
            navController.graph
        } catch (e: IllegalStateException) {
            navController.setGraph(R.navigation.nav_graph)
        }
    }

    private fun onSignInResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            viewModel.refreshSync()
        } else {
            finishAndRemoveTask()
        }
    }

    /**
     * The retry action is attached only when a download is passed.
     */
    private fun showSnackbar(text: String, download: Download? = null) {
        activitySnackbarManager.showSnackbar(
            text,
            configure = {
                if (download != null) {
                    setAction(R.string.retry_action) {
                        viewModel.startDownload(download)
                    }
                }
            }
        )
    }

    /**
     * The dialog is non-cancelable both through the property and through the cancelable argument,
     * and it carries the same requestCode that the onCreate listeners are keyed by.
     */
    private fun reportError(e: Throwable) {
        val errorDialog = ErrorDialog()
        errorDialog.isCancelable = false

        errorDialog.arguments = (
            bundleOf(
                "exception" to e,
                "buttonText" to getString(R.string.error_dialog_button_text),
                "cancelable" to false,
                "requestCode" to requestCode
            )
        )
        errorDialog.show(supportFragmentManager, "")
    }

    companion object {
        /**
         * Derived from the class name, so it is the same in every process and a recreated activity
         * registers the same code the dialog already carries.
         */
        private val requestCode = MainActivity::class.java.name.hashCode()
    }
}
