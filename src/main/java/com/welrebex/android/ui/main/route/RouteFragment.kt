/*
 * Shows one route, trace or legacy GPX entry as three swipeable pages (overview, photos, and
 * comments or stats) under a toolbar whose menu depends on the route type. Route data and most
 * actions go through a RouteViewModel scoped to the route navigation graph. onViewCreated observes
 * that view model's LiveData streams and turns each result into toolbar, tab, badge or snackbar
 * updates, or into navigation. Toolbar items, popup and action menu picks and the floating add
 * button either call view-model methods or open dialogs. Dialog answers come back through result
 * listeners keyed by the companion's request codes, which onViewCreated registers. onResume may
 * also start a feature-discovery walkthrough built from the toolbar items currently on screen.
 */
package com.welrebex.android.ui.main.route

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ShareCompat
import androidx.core.view.MenuProvider
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import androidx.work.WorkInfo
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.transition.MaterialSharedAxis
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.welrebex.android.R
import com.welrebex.android.data.model.ActionMenuItem
import com.welrebex.android.data.model.ActionMenuItemType
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.ListPickerItem
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.databinding.FragmentRouteBinding
import com.welrebex.android.ui.common.dialog.EditSaveType
import com.welrebex.android.ui.common.dialog.FeatureDiscoveryStep
import com.welrebex.android.ui.common.dialog.setEditSaveResultListener
import app.resources.AppDirections
import com.welrebex.android.ui.common.dialog.ListPickerDialog
import com.welrebex.android.ui.main.routes.RoutesFragmentDirections
import dev.chrisbanes.insetter.applyInsetter
import app.ui.map.setItemListener as setPopupMenuResultListener
import app.ui.map.setPositiveListener as setPositiveResultListener
import app.util.screenCenterX as centerX
import app.util.screenCenterY as centerY
import app.util.findMenuItemView
import app.util.navigateFromFragment as navigate
import app.util.navigateUpFromFragment as navigateUp
import app.util.popBackStackFromFragment as popBackStackTo
import app.util.showFragmentError as showError
import app.util.showNotificationPrompt as showNotificationRationale
import app.util.boundsOf as toBounds
import app.util.toProviderUri as toContentUri
import app.util.viewBinding
import app.main.MainViewModel
import app.permissions.createRequest as registerPermissionLauncher
import app.route.args.listenForActionMenuResult as setActionMenuResultListener
import app.ui.map.setListPickerResultListener
import app.ui.route.SnackbarHelper
import app.loadstate.dispatchFragmentWithLogging as handleDataState
import app.loadstate.dispatch as handleDataStateQuietly
import app.loadstate.dispatchFragmentWithLogging as handleState
import app.loadstate.doOnState as handleStateQuietly
import app.route.photos.RouteFeedbackFragment as RouteCommentsFragment
import app.route.photos.RoutePhotosFragment
import com.welrebex.android.ui.main.route.RouteDetailsFragment as RouteOverviewFragment
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlin.random.Random

class RouteFragment :
    RouteFragmentBase(R.layout.fragment_route) {

    /**
     * Scoped to route_nav_graph rather than to this fragment, so the same instance is returned to
     * any destination that asks for that graph scope, and it lives as long as that graph is on the
     * back stack.
     */
    private val routeViewModel: RouteViewModel by hiltNavGraphViewModels(R.id.route_nav_graph)
    /**
     * Activity-scoped view model; here it is read only for applicationsData, whose completion
     * retries a pending application send.
     */
    private val activityViewModel: MainViewModel by activityViewModels()

    @Inject
    lateinit var activitySnackbarManager: SnackbarHelper

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). On older devices
     * this stays null and onAddButtonClick opens the photo picker directly. It is created as a
     * property initializer, so the request exists from construction.
     */
    private val notificationPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerPermissionLauncher(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        null
    }

    /**
     * The contract argument caps a single pick at 20 items. The per-route total is checked
     * separately against maxMediaCount in openPhotoPicker. Registration is a property initializer
     * because registerForActivityResult must be called before the fragment is started.
     */
    private val filePickerLauncher =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(20)) { uris ->
            onFilesSelected(uris)
        }

    /**
     * Enabled from creation. onViewCreated registers it with the dispatcher under the view
     * lifecycle and also hands it to the header layout, so system back and the header's back
     * control both end in navigateUp.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            navigateUp()
        }
    }

    /**
     * Lazy because requireContext only works once the fragment is attached. The badge starts
     * hidden, the purchases observer sets its visibility to isPremium, and each successful route
     * refresh attaches it to the download-map toolbar item.
     */
    private val downloadBadge by lazy {
        val badge = BadgeDrawable.create(requireContext())
        badge.setVisible(false)
        badge
    }

    /**
     * getDrawable may return null, and showToolbarHighlight then does nothing. The single lazily
     * loaded instance is removed and re-added on the menu item's overlay, never duplicated.
     */
    private val overlayDrawable by lazy {
        AppCompatResources.getDrawable(requireContext(), R.drawable.ic_download_limit)
    }

    val binding by viewBinding { FragmentRouteBinding.bind(it) }

    /**
     * Replaced on every successful route refresh. The previous mediator is kept here so it can be
     * detached before a new one is attached to the same TabLayout and ViewPager2.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Only a null result is dropped. An empty list, which a cancelled pick yields, is still passed
     * on to uploadMedia.
     */
    private fun onFilesSelected(uris: List<Uri>?) {
        if (uris != null) {
            routeViewModel.uploadMedia(uris)
        }
    }

    private fun openCommentEditor() {
        // Does nothing until the route and its id have loaded.
        routeViewModel.route?.id?.let { id ->
            navigate(AppDirections.routeAddFeedBackDialog(id))
        }
    }

    private fun openPhotoPicker() {
        val medias = routeViewModel.route?.medias
        // A null media list counts as 0. Example: with maxMediaCount 10, 9 photos still opens the
        // picker, while 10 falls through to the limit dialog.
        if ((medias?.size ?: 0) < routeViewModel.maxMediaCount) {
            // The returns in both branches keep the limit dialog from also showing after a launch
            // or a launch failure. A device with no picker activity shows an error instead.
            try {
                filePickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                return
            } catch (e: ActivityNotFoundException) {
                showError(e)
                return
            }
        }
        // The "{x}" placeholder in the title is filled with the maximum count. This dialog has no
        // request code or negative button, so no listener handles its answer.
        val title = getString(R.string.photos_limit_reached_title)
        navigate(
            RoutesFragmentDirections.routeEditAction(
                title = title.replace("{x}", routeViewModel.maxMediaCount.toString()),
                messageRes = R.string.photos_limit_reached_message,
                positiveButtonRes = R.string.ok,
            ),
        )
    }

    private fun confirmDelete() {
        // Opened from downloads, the action removes the route from the folder instead of deleting
        // it. The REMOVE_FROM_FOLDER_REQUEST_CODE listener answers by calling triggerRemoveFolder.
        if (routeViewModel.args.fromDownload) {
            navigate(
                RoutesFragmentDirections.routeEditAction(
                    titleRes = R.string.remove_from_folder_title,
                    messageRes = R.string.remove_from_folder_message,
                    positiveButtonRes = R.string.confirm,
                    negativeButtonRes = R.string.cancel,
                    requestCode = REMOVE_FROM_FOLDER_REQUEST_CODE,
                ),
            )
        } else {
            val route = routeViewModel.route
            if (route != null) {
                // Title and message are picked separately. TRACE gets the trace title and message,
                // ROUTE gets the route title and message, LEGACY_GPX gets the route title with the
                // GPX message, and any other type gets the route title with the trace message.
                val titleResId =
                    if (route.type == RouteType.TRACE) R.string.delete_trace_title else R.string.delete_route_title
                val messageResId = when (route.type) {
                    RouteType.ROUTE -> R.string.delete_route_message
                    RouteType.LEGACY_GPX -> R.string.delete_gpx_message
                    else -> R.string.delete_trace_message
                }
                navigate(
                    RoutesFragmentDirections.routeEditAction(
                        titleRes = titleResId,
                        messageRes = messageResId,
                        positiveButtonRes = R.string.confirm,
                        negativeButtonRes = R.string.cancel,
                        requestCode = DELETE_REQUEST_CODE,
                    ),
                )
            }
        }
    }

    private fun editRoute() {
        // Returns silently when the route, its id, name or activity is missing. A missing privacy
        // flag counts as public and a missing description as empty. TRACE edits as EDIT_TRACE and
        // every other type as EDIT_ROUTE. The EDIT_REQUEST_CODE listener refreshes the route
        // afterwards.
        val route = routeViewModel.route ?: return
        val id = route.id ?: return
        val name = route.name ?: return
        val activity = route.activity ?: return
        val isPrivate = route.isPrivate ?: false
        val description = route.description ?: ""
        val editSaveType = when (route.type) {
            RouteType.TRACE -> EditSaveType.EDIT_TRACE
            else -> EditSaveType.EDIT_ROUTE
        }
        navigate(
            RouteFragmentDirections.navigateToRouteEditor(
                id,
                name,
                activity.id,
                isPrivate,
                description,
                null,
                editSaveType,
                EDIT_REQUEST_CODE,
            ),
        )
    }

    /**
     * Shared handler for picks from the popup menu (send button) and the action menu (more
     * button). Fixed action ids are matched first. Any other id is read by item.type as an
     * application or device id to send the route to.
     */
    private fun handleMenuItem(item: ActionMenuItem) {
        when (item.id) {
            R.id.action_edit -> editRoute()
            R.id.action_share -> {
                firebaseAnalytics.logEvent("route_share") {}
                shareRoute()
            }
            R.id.action_delete -> confirmDelete()
            R.id.action_report -> {
                // Each cause's list id is its index in getReportCauses. The REPORT_REQUEST_CODE
                // listener uses that index to look the cause up again, so both calls must return
                // the same order. Exactly one cause must be picked (minimum and maximum 1), and
                // none is preselected (-1).
                val items: Array<ListPickerItem> = routeViewModel.getReportCauses().mapIndexed { index, cause ->
                    ListPickerItemImpl(index.toLong(), nameCharSequence = cause.title)
                }.toTypedArray()
                navigate(
                    AppDirections.routeReportDialog(
                        route = routeViewModel.route,
                        systemUnit = routeViewModel.systemUnit,
                        media = null, title = null, saveButton = null, subtitle = null, subtitleRes = 0, information = null,
                        titleRes = R.string.report_route_title,
                        saveButtonRes = R.string.send,
                        informationRes = R.string.report_message_hint,
                        items = items,
                        checkedItems = null, defaultCheckedItems = null, checkedItem = -1L, defaultCheckedItem = -1L, minimumCheckedItemCount = 1, maximumCheckedItemCount = 1, saveButtonPosition = ListPickerDialog.SaveButtonPosition.BOTTOM,
                        requestCode = REPORT_REQUEST_CODE,
                    ),
                )
            }
            R.id.action_export -> {
                firebaseAnalytics.logEvent("route_download_gpx") {}
                // Export and open-with both go through loadThumbnail, tagged with a different
                // action id. That id comes back as the first element of the thumbnailLiveData
                // result and decides between a share chooser and ACTION_VIEW.
                routeViewModel.loadThumbnail(R.id.action_download_gpx)
            }
            R.id.action_open_with -> {
                firebaseAnalytics.logEvent("route_open_gpx_with") {}
                routeViewModel.loadThumbnail(R.id.action_open_gpx_with)
            }
            // Opens the same editor as editRoute, but as TRANSFER: private, with an empty
            // description and the route's media passed along. Its result shows a transfer snackbar
            // instead of refreshing the route.
            R.id.action_convert -> {
                val route = routeViewModel.route ?: return
                val id = route.id ?: return
                val name = route.name ?: return
                val activity = route.activity ?: return
                navigate(
                    RouteFragmentDirections.navigateToRouteEditor(
                        id,
                        name,
                        activity.id,
                        true,
                        "",
                        route.medias?.toTypedArray(),
                        EditSaveType.TRANSFER,
                        EDIT_REQUEST_CODE,
                    ),
                )
            }
            R.id.action_download -> {
                // Passes a copy of the loaded route with its id cleared to the duplicate
                // destination. Nothing happens when no route is loaded.
                routeViewModel.route?.let { route ->
                    navigate(RouteFragmentDirections.actionToRouteDuplicate(route.copy(id = null)))
                }
            }
            else -> {
                // Item ids that match no fixed action are application or device ids, widened to
                // Long. Other item types are ignored.
                when (item.type) {
                    ActionMenuItemType.APPLICATION -> routeViewModel.addApplicationToRoute(item.id.toLong())
                    ActionMenuItemType.DEVICE -> routeViewModel.addDeviceToRoute(item.id.toLong())
                    else -> {}
                }
            }
        }
    }

    private fun onAddButtonClick() {
        // Page 1 is photos. Any other page takes the comment branch, which rechecks
        // areCommentsDisabled because the button may still be visible while a page change settles.
        if (binding.viewPager.currentItem == 1) {
            // Notifications are asked for before the photo upload starts; the picker opens either way.
            val permission = notificationPermission
            if (permission != null) {
                // On the rationale path only the parent fragment's rationale prompt is requested,
                // with the follow-up launcher. The picker opens from the denied or granted
                // callbacks, so a denied permission never blocks uploads.
                permission.launch(
                    rationaleCallback = { _, rationalePermissionLauncher ->
                        parentFragment?.showNotificationRationale(rationalePermissionLauncher)
                    },
                    deniedCallback = { _, _ ->
                        openPhotoPicker()
                    },
                    grantedCallback = {
                        openPhotoPicker()
                    },
                )
            } else {
                openPhotoPicker()
            }
        } else if (!routeViewModel.areCommentsDisabled) {
            openCommentEditor()
        }
    }

    private fun shareRoute() {
        // A private route can only be shared through its private link. If that link is null or
        // blank, a snackbar explains this and no chooser opens.
        val route = routeViewModel.route
        if (route != null && route.isPrivate == true) {
            val sharedPrivateUrl = routeViewModel.route?.sharedPrivateUrl
            if (sharedPrivateUrl.isNullOrBlank()) {
                activitySnackbarManager.showSnackbarFromRes(R.string.private_link_unavailable)
                return
            }
        }
        val builder = ShareCompat.IntentBuilder(requireContext()).setSubject(getString(R.string.share_subject))
        // Private routes share sharedPrivateUrl and all others share sharedUrl, as plain text with
        // a fixed subject and chooser title.
        val text = if (routeViewModel.route?.isPrivate == true) {
            routeViewModel.route?.sharedPrivateUrl
        } else {
            routeViewModel.route?.sharedUrl
        }
        builder.setText(text).setType("text/plain").setChooserTitle(R.string.share_chooser_title).startChooser()
    }

    private fun openFolderPicker() {
        // The add-to-list dialog takes an array of ids, so the single route id is wrapped. Nothing
        // happens before the id is known.
        routeViewModel.route?.id?.let { id ->
            navigate(AppDirections.routeAddToListDialog(longArrayOf(id)))
        }
    }

    private fun updateFolderIcon(isInFolder: Boolean) {
        // findItem returns null when the inflated menu has no folders item, and the icon is then
        // left alone. Filled means the route is in at least one folder.
        val item = binding.headerLayout.binding.toolbar.menu.findItem(R.id.action_folders)
        if (item != null) {
            item.icon = AppCompatResources.getDrawable(
                requireContext(),
                if (isInFolder) R.drawable.ic_folder_filled else R.drawable.ic_folder_outline,
            )
        }
    }

    private fun showToolbarHighlight() {
        val drawable = overlayDrawable ?: return
        val toolbar = binding.headerLayout.binding.toolbar
        val menuItemView = toolbar.findMenuItemView(R.id.action_download_map) ?: return
        // Runs at the next pre-draw so the menu item view has been laid out and getDrawingRect
        // gives real bounds. Removing first keeps repeated calls from stacking the marker, and
        // clears it once the limit no longer applies.
        requireView().doOnPreDraw {
            menuItemView.overlay.remove(drawable)
            // Marks the download action once the tiles download limit is reached
            if (!routeViewModel.isPremium && routeViewModel.isDownloadLimitReached()) {
                val bounds = Rect()
                // Marker size is 20dp in pixels. Example: at density 2.75 it is 55px, so bounds
                // become the 55×55 square in the top-right corner of the item's drawing rect.
                val size = (resources.displayMetrics.density * 20).roundToInt()
                menuItemView.getDrawingRect(bounds)
                bounds.left = bounds.right - size
                bounds.bottom = bounds.top + size
                drawable.bounds = bounds
                menuItemView.overlay.add(drawable)
            }
        }
    }

    fun updateTabTitle(count: Int) {
        // Only routes have a comments tab at index 2. For traces that tab shows stats and is left
        // unchanged. The text is the comments label followed by the count in parentheses.
        if (routeViewModel.isRoute) {
            binding.tabLayout.getTabAt(2)?.text =
                requireContext().getString(R.string.comments) + " (" + count + ")"
        }
    }

    override fun onResume() {
        super.onResume()
        // When isActionDisabled holds, a feature-discovery walkthrough opens at the next pre-draw,
        // once toolbar item views exist and their screen centres are valid. The preference key
        // differs for routes and traces and is passed to the walkthrough with the steps.
        if (routeViewModel.isActionDisabled()) {
            requireView().doOnPreDraw {
                val preferenceKey = if (routeViewModel.isRoute) {
                    "SharedPreferencesHelper:routeOnBoardingSeen"
                } else {
                    "SharedPreferencesHelper:traceOnBoardingSeen"
                }
                // One step is built for each toolbar item whose view is found: folders, download
                // map, more and send. A missing view gives null, and listOfNotNull drops it, so
                // the walkthrough only points at items actually shown.
                val foldersView = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_folders)
                val foldersStep = if (foldersView != null) {
                    FeatureDiscoveryStep(
                        featureMenuId = R.menu.menu_route,
                        featureMenuItemId = R.id.action_folders,
                        screenX = foldersView.centerX(),
                        screenY = foldersView.centerY(),
                        titleRes = R.string.onboarding_folders_title,
                        messageRes = R.string.onboarding_folders_text,
                    )
                } else {
                    null
                }
                val downloadView = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_download_map)
                val downloadStep = if (downloadView != null) {
                    FeatureDiscoveryStep(
                        featureMenuId = R.menu.menu_route,
                        featureMenuItemId = R.id.action_download_map,
                        screenX = downloadView.centerX(),
                        screenY = downloadView.centerY(),
                        titleRes = R.string.onboarding_download_title,
                        messageRes = R.string.onboarding_download_text,
                    )
                } else {
                    null
                }
                val moreView = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_more)
                // The more and send steps name menu_trace as their menu, while folders and
                // download name menu_route.
                val moreStep = if (moreView != null) {
                    FeatureDiscoveryStep(
                        featureMenuId = R.menu.menu_trace,
                        featureMenuItemId = R.id.action_more,
                        screenX = moreView.centerX(),
                        screenY = moreView.centerY(),
                        titleRes = R.string.onboarding_more_title,
                        messageRes = R.string.onboarding_more_text,
                    )
                } else {
                    null
                }
                val sendView = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_send)
                val sendStep = if (sendView != null) {
                    FeatureDiscoveryStep(
                        featureMenuId = R.menu.menu_trace,
                        featureMenuItemId = R.id.action_send,
                        screenX = sendView.centerX(),
                        screenY = sendView.centerY(),
                        titleRes = R.string.onboarding_send_title,
                        messageRes = if (routeViewModel.isRoute) {
                            R.string.onboarding_send_route_text
                        } else {
                            R.string.onboarding_send_trace_text
                        },
                    )
                } else {
                    null
                }
                navigate(
                    RouteFragmentDirections.showFeatureDiscovery(
                        preferenceKey,
                        listOfNotNull(foldersStep, downloadStep, moreStep, sendStep).toTypedArray(),
                    ),
                )
            }
        }
        // Every resume retries a device send left pending, passing true as the second argument,
        // which the menu path does not pass.
        routeViewModel.pendingDeviceId?.let { deviceId ->
            routeViewModel.addDeviceToRoute(deviceId, true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The mediator belongs to the destroyed view's tabs. Clearing it keeps the next view's
        // first refresh from detaching it; that refresh attaches a new one.
        tabLayoutMediator = null
    }

    override fun onViewCreated(view: View, args: Bundle?) {
        super.onViewCreated(view, args)
        // Z-axis shared-axis transitions in both directions. The enter transition is postponed
        // until the first pre-draw so it starts once the layout is ready to draw.
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
        postponeEnterTransition()
        view.doOnPreDraw { startPostponedEnterTransition() }
        // Picks from both menus are handled at the view's next pre-draw, not inside the result
        // callback, so any navigation they start runs once this fragment is drawing again.
        setPopupMenuResultListener(POPUP_MENU_REQUEST_CODE) { item ->
            requireView().doOnPreDraw { handleMenuItem(item) }
        }
        setActionMenuResultListener(ACTION_MENU_REQUEST_CODE) { item ->
            requireView().doOnPreDraw { handleMenuItem(item) }
        }
        // The picked index is the position given in handleMenuItem. An index out of range, or a
        // cause without a cause value, sends no report. The typed message goes along with the
        // reason.
        setListPickerResultListener(REPORT_REQUEST_CODE) { index, message ->
            val cause = routeViewModel.getReportCauses().getOrNull(index.toInt())
            cause?.cause?.let { reason ->
                routeViewModel.reportRoute(reason, message)
            }
        }
        // A TRANSFER result only shows a snackbar at the next pre-draw. Every other edit type
        // reloads the route so the new name or details appear.
        setEditSaveResultListener(EDIT_REQUEST_CODE) { editSaveType ->
            if (editSaveType == EditSaveType.TRANSFER) {
                requireView().doOnPreDraw {
                    activitySnackbarManager.showSnackbarFromRes(R.string.transfer_done)
                }
            } else {
                routeViewModel.triggerRouteRefresh()
            }
        }
        // Positive answers to the delete and remove-from-folder confirmations. Their outcomes
        // arrive through deleteLiveData and removeFolderTriggerLive below.
        setPositiveResultListener(DELETE_REQUEST_CODE) {
            routeViewModel.delete()
        }
        setPositiveResultListener(REMOVE_FROM_FOLDER_REQUEST_CODE) {
            routeViewModel.triggerRemoveFolder()
        }
        // Registered under viewLifecycleOwner, so the callback is removed with the view and added
        // again for the next one.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        binding.headerLayout.onBackPressedCallback = backPressedCallback
        // The menu set comes from the route type in the navigation args, not from the loaded
        // route. Any other type inflates no menu. The provider is bound to the view lifecycle.
        binding.headerLayout.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                when (routeViewModel.args.routeType) {
                    RouteType.ROUTE -> {
                        menuInflater.inflate(R.menu.menu_route, menu)
                    }
                    RouteType.TRACE -> {
                        menuInflater.inflate(R.menu.menu_trace, menu)
                    }
                    RouteType.LEGACY_GPX -> {
                        menuInflater.inflate(R.menu.menu_legacy_gpx, menu)
                    }
                    else -> {
                    }
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.action_folders -> {
                        openFolderPicker()
                        true
                    }
                    R.id.action_download_map -> {
                        firebaseAnalytics.logEvent("route_map_launch_download") {}
                        // Non-premium users at the download limit get the feature explainer
                        // dialog. Otherwise the fullscreen route opens, and non-premium users also
                        // get the tile picker dialog on top, covering the polyline's bounds. A
                        // missing id is passed as 0.
                        if (!routeViewModel.isPremium && routeViewModel.isDownloadLimitReached()) {
                            navigate(AppDirections.explorerDialog(Feature.TilesDownloadMaxNbRoutes))
                        } else {
                            val route = routeViewModel.route
                            if (route != null) {
                                navigate(RouteFragmentDirections.toRouteFullscreen(route.id ?: 0L, routeViewModel.args.routeType))
                                if (!routeViewModel.isPremium) {
                                    navigate(
                                        AppDirections.downloadMapTilePickerDialog(
                                            route.id ?: 0L,
                                            route.polyline.toBounds(),
                                        ),
                                        requireTag = false,
                                    )
                                }
                            }
                        }
                        true
                    }
                    R.id.action_more -> {
                        navigate(
                            RouteFragmentDirections.navigateWithMenu(
                                routeViewModel.getActionMenuItems().toTypedArray(),
                                ACTION_MENU_REQUEST_CODE,
                            ),
                        )
                        true
                    }
                    R.id.action_send -> {
                        // The popup is anchored at the send item's screen centre, or at 0,0 when
                        // its view cannot be found.
                        val x = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_send)
                            ?.centerX() ?: 0f
                        val y = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_send)
                            ?.centerY() ?: 0f
                        navigate(
                            RouteFragmentDirections.navigateWithFloatsAndMenu(
                                x,
                                y,
                                routeViewModel.getTraceActionItems().toTypedArray(),
                                POPUP_MENU_REQUEST_CODE,
                            ),
                        )
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner)

        // A provisional title from the navigation args. The successful refresh replaces it with
        // the loaded name, first character title-cased.
        binding.headerLayout.title = routeViewModel.args.routeName ?: ""
        binding.tabLayout.isVisible = !routeViewModel.isTabsHidden
        // Labels tab 2 before the mediator exists; routes show comments, everything else shows
        // stats.
        binding.tabLayout.getTabAt(2)?.text =
            getString(if (routeViewModel.isRoute) R.string.comments else R.string.stats)
        // Tabs stay untappable until a mediator is attached. Its configure callback sets each tab
        // view clickable again.
        val touchables = binding.tabLayout.touchables
        for (touchable in touchables) {
            touchable.isClickable = false
        }
        binding.viewPager.adapter = TabAdapter()
        // With tabs hidden, swiping between pages is also disabled. The successful refresh
        // overrides this with isRouteAccessibleNow.
        binding.viewPager.isUserInputEnabled = !routeViewModel.isTabsHidden
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Moving straight from a scroll to idle recomputes the button for the current page
            // through onPageSelected.
            override fun onPageScrollStateChanged(state: Int) {
                // Any non-idle scroll state hides the button; when scrolling settles
                // the button is recomputed for the current page.
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    binding.addButton.hide()
                } else {
                    onPageSelected(binding.viewPager.currentItem)
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The button shows as "add comment" on page 2 when comments are enabled and as
                // "add photo" on page 1 when canAddPhotos holds. On page 0 and all other cases it
                // is hidden. onAddButtonClick relies on the same page mapping.
                if (position == 2 && !routeViewModel.areCommentsDisabled) {
                    binding.addButton.setText(R.string.add_comment)
                    binding.addButton.extend()
                    binding.addButton.show()
                } else if (position == 1 && routeViewModel.canAddPhotos) {
                    binding.addButton.setText(R.string.add_photo)
                    binding.addButton.extend()
                    binding.addButton.show()
                } else {
                    binding.addButton.hide()
                }
            }
        })
        // Adds the navigation-bar inset to the bottom margin so the button sits above the system
        // bar.
        binding.addButton.applyInsetter {
            type(navigationBars = true) {
                margin(bottom = true)
            }
        }
        binding.addButton.setOnClickListener {
            onAddButtonClick()
        }
        // After a delete, the screen navigates up first. The snackbar waits for the next pre-draw,
        // with "{x}" replaced by the route name or "?" when no route is loaded.
        routeViewModel.deleteLiveData.observe(viewLifecycleOwner) { state ->
            state.handleState(this, onSuccess = {
                navigateUp()
                requireView().doOnPreDraw {
                    val message = requireContext().getString(
                        if (routeViewModel.isRoute) R.string.route_deleted else R.string.trace_deleted,
                    )
                    activitySnackbarManager.showSnackbar(message.replace("{x}", routeViewModel.route?.name ?: "?"))
                }
            })
        }
        routeViewModel.removeFolderTriggerLive.observe(viewLifecycleOwner) { state ->
            state.handleState(this, onSuccess = {
                navigateUp()
            })
        }
        // Pops back to this fragment inclusively, so the route screen itself is also removed.
        routeViewModel.removeDownloadLiveData.observe(viewLifecycleOwner) { state ->
            state.handleState(this, onSuccess = {
                popBackStackTo(R.id.routeFragment, true)
            })
        }
        // A failed load leaves the screen and shows the error. A successful one applies
        // isRouteAccessibleNow to the folders and download items, the tab strip and swiping, makes
        // send visible, and jumps to the overview when access is denied.
        routeViewModel.routeRefreshLiveData.observe(viewLifecycleOwner) { state ->
            state.handleDataStateQuietly(
                onError = {
                    navigateUp()
                    showError(it)
                },
                onSuccess = { route ->
                    val toolbar = binding.headerLayout.binding.toolbar
                    toolbar.menu.findItem(R.id.action_folders)?.isVisible = routeViewModel.isRouteAccessibleNow()
                    toolbar.menu.findItem(R.id.action_download_map)?.isVisible = routeViewModel.isRouteAccessibleNow()
                    toolbar.menu.findItem(R.id.action_send)?.isVisible = true
                    showToolbarHighlight()
                    BadgeUtils.attachBadgeDrawable(downloadBadge, toolbar, R.id.action_download_map)
                    binding.tabLayout.isVisible = routeViewModel.isRouteAccessibleNow()
                    binding.viewPager.isUserInputEnabled = routeViewModel.isRouteAccessibleNow()
                    if (!routeViewModel.isRouteAccessibleNow()) {
                        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(0))
                    }
                    binding.headerLayout.title = route.name?.replaceFirstChar { it.titlecaseChar() }
                    tabLayoutMediator?.detach()
                    tabLayoutMediator = TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                        tab.view.isClickable = true
                        // The cast holds because onViewCreated sets a TabAdapter before any
                        // refresh result is observed.
                        val adapter = binding.viewPager.adapter as TabAdapter
                        tab.text = adapter.getPageTitle(requireContext(), position) + " "
                    }
                    tabLayoutMediator?.attach()
                },
            )
        }
        routeViewModel.userLiveData.observe(viewLifecycleOwner) {
        }
        routeViewModel.isInAnyFolderLiveData.observe(viewLifecycleOwner) { isInFolder ->
            updateFolderIcon(isInFolder)
        }
        routeViewModel.capabilitiesLiveData.observe(viewLifecycleOwner) {
            showToolbarHighlight()
        }
        // The route downloads the download limit counts (isDownloadLimitReached reads their value).
        routeViewModel.routeDownloadsLiveData.observe(viewLifecycleOwner) {
            showToolbarHighlight()
        }
        // The badge is visible only for premium users, and the highlight is recomputed because
        // isPremium also gates the limit marker.
        routeViewModel.purchasesLiveData.observe(viewLifecycleOwner) {
            downloadBadge.setVisible(routeViewModel.isPremium)
            showToolbarHighlight()
        }
        // Finished jobs are matched by the "routeId" value in their output, with -1 when it is
        // absent. Each succeeded job for the loaded route triggers its own refresh, so two
        // matching jobs refresh twice. Other job states are ignored.
        routeViewModel.workInfoLiveData.observe(viewLifecycleOwner) { workInfos ->
            // Reload the route once a background job for it has finished
            for (workInfo in workInfos) {
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    val route = routeViewModel.route
                    if (route != null) {
                        val routeId = workInfo.outputData.getLong("routeId", -1L)
                        if (routeId == route.id) {
                            routeViewModel.triggerRouteRefresh()
                        }
                    }
                }
            }
        }
        // The result pairs the action id given to loadThumbnail with a value turned into a content
        // URI. Export opens a share chooser with any MIME type, while open-with sends ACTION_VIEW
        // with read permission on that URI.
        routeViewModel.thumbnailLiveData.observe(viewLifecycleOwner) { state ->
            state.handleDataState(this, onSuccess = {
                try {
                    when (it.first) {
                        R.id.action_download_gpx -> {
                            ShareCompat.IntentBuilder(requireContext())
                                .addStream(it.second.toContentUri())
                                .setType("*/*")
                                .startChooser()
                        }
                        R.id.action_open_gpx_with -> {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = it.second.toContentUri()
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(intent)
                        }
                    }
                } catch (e: ActivityNotFoundException) {
                    showError(e)
                }
            })
        }
        // A missing application starts that application's authorization, a duplicate send shows a
        // dedicated message, and any other failure shows the generic error. On success, "{x}" in
        // the message becomes the application's name.
        routeViewModel.addApplicationRouteLiveData.observe(viewLifecycleOwner) { state ->
            state.handleDataState(
                this,
                onFailure = { e ->
                    if (e is RouteViewModel.MissingApplicationException) {
                        e.application?.authorize(requireContext())
                    } else if (e is RouteViewModel.ApplicationDuplicateEntryException) {
                        showError(message = getString(R.string.route_already_sent_to_application))
                    } else {
                        showError(e)
                    }
                },
                onSuccess = {
                    val message = getString(R.string.route_sent_to_application)
                    activitySnackbarManager.showSnackbar(message.replace("{x}", it.name))
                },
            )
        }
        // Once the activity's application list reaches its complete state, a pending application
        // id is sent again, for example one deferred until authorization.
        activityViewModel.applicationsData.observe(viewLifecycleOwner) { state ->
            state.handleStateQuietly(complete = {
                routeViewModel.pendingApplicationId?.let { applicationId ->
                    routeViewModel.addApplicationToRoute(applicationId)
                }
            })
        }
        // A missing device starts that device's authorization, and any other failure shows the
        // error. The success message uses a "{device}" placeholder instead of "{x}".
        routeViewModel.addDeviceRouteLiveData.observe(viewLifecycleOwner) { state ->
            state.handleDataState(
                this,
                onFailure = { e ->
                    if (e is RouteViewModel.MissingDeviceException) {
                        e.device?.authorize(requireContext())
                    } else {
                        showError(e)
                    }
                },
                onSuccess = {
                    val message = getString(R.string.route_sent_to_device)
                    activitySnackbarManager.showSnackbar(message.replace("{device}", it.name))
                },
            )
        }
        // Only success gets explicit feedback here. Other states are left to handleState.
        routeViewModel.reportRouteLiveData.observe(viewLifecycleOwner) { state ->
            state.handleState(this, onSuccess = {
                activitySnackbarManager.showSnackbarFromRes(R.string.report_sent)
            })
        }
    }

    /**
     * Three fixed pages: 0 overview, 1 photos, and 2 comments for ROUTE or stats for every other
     * type. FragmentStateAdapter built on a fragment hosts the pages in this fragment's child
     * fragment manager.
     */
    inner class TabAdapter : FragmentStateAdapter(this@RouteFragment) {
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                1 -> RoutePhotosFragment()
                2 -> when (routeViewModel.args.routeType) {
                    RouteType.ROUTE -> RouteCommentsFragment()
                    else -> RouteStatsFragment()
                }
                else -> RouteOverviewFragment()
            }
        }

        /**
         * Counts are read from the view model when called, so titles only change when the mediator
         * calls this again. A route without media shows a photo count of 0.
         */
        fun getPageTitle(context: Context, position: Int): String {
            return when (position) {
                1 -> {
                    val count = routeViewModel.route?.medias?.size ?: 0
                    context.getString(R.string.photos) + " (" + count + ")"
                }
                2 -> when (routeViewModel.args.routeType) {
                    RouteType.ROUTE -> {
                        val count = routeViewModel.route?.nbComment ?: 0
                        context.getString(R.string.comments) + " (" + count + ")"
                    }
                    else -> context.getString(R.string.stats)
                }
                else -> context.getString(R.string.overview)
            }
        }

        override fun getItemCount(): Int {
            return 3
        }
    }

    /**
     * Each code pairs one dialog with its result listener. The companion initializes once per
     * process, so every fragment instance in that process shares the same codes.
     */
    companion object {
        private val POPUP_MENU_REQUEST_CODE = Random.nextInt()
        private val ACTION_MENU_REQUEST_CODE = Random.nextInt()
        private val REPORT_REQUEST_CODE = Random.nextInt()
        private val EDIT_REQUEST_CODE = Random.nextInt()
        private val DELETE_REQUEST_CODE = Random.nextInt()
        private val REMOVE_FROM_FOLDER_REQUEST_CODE = Random.nextInt()
    }
}
