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
import com.welrebex.android.ui.common.fragment.RouteDialogFactory
import com.welrebex.android.ui.main.routes.RoutesFragmentDirections
import dev.chrisbanes.insetter.applyInsetter
import dialogs.setPopupMenuResultListener
import dialogs.setPositiveResultListener
import extensions.centerX
import extensions.centerY
import app.util.findMenuItemView
import app.util.navigateFromFragment as navigate
import app.util.navigateUpFromFragment as navigateUp
import app.util.popBackStackFromFragment as popBackStackTo
import app.util.showFragmentError as showError
import extensions.showNotificationRationale
import extensions.toBounds
import extensions.toContentUri
import app.util.viewBinding
import app.main.MainViewModel
import permissions.registerPermissionLauncher
import pickers.setActionMenuResultListener
import pickers.setListPickerResultListener
import app.ui.route.SnackbarHelper
import state.handleDataState
import state.handleDataStateQuietly
import state.handleState
import state.handleStateQuietly
import tabs.RouteCommentsFragment
import app.route.photos.RoutePhotosFragment
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlin.random.Random

class RouteFragment :
    RouteFragmentBase(R.layout.fragment_route) {

    private val routeViewModel: RouteViewModel by hiltNavGraphViewModels(R.id.route_nav_graph)
    private val activityViewModel: MainViewModel by activityViewModels()

    @Inject
    lateinit var activitySnackbarManager: SnackbarHelper

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33; below that it is null and the
     * picker opens directly. Launchers are created as fields so registration happens before the
     * fragment starts, as the Activity Result API requires.
     */
    private val notificationPermission = if (Build.VERSION.SDK_INT >= 33) {
        registerPermissionLauncher(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        null
    }

    /**
     * One pick is capped at 20 items by the contract itself, separately from the maxMediaCount
     * check in openPhotoPicker. A null result adds nothing.
     */
    private val filePickerLauncher =
        registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(20)) { uris ->
            onFilesSelected(uris)
        }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            navigateUp()
        }
    }

    /**
     * Created on first use, which needs the fragment attached; it starts hidden.
     */
    private val downloadBadge by lazy {
        val badge = BadgeDrawable.create(requireContext())
        badge.setVisible(false)
        badge
    }

    /**
     * May be null, in which case showToolbarHighlight draws nothing.
     */
    private val overlayDrawable by lazy {
        AppCompatResources.getDrawable(requireContext(), R.drawable.ic_download_limit)
    }

    val binding by viewBinding { FragmentRouteBinding.bind(it) }

    private fun onFilesSelected(uris: List<Uri>?) {
        if (uris != null) {
            routeViewModel.addMedias(uris)
        }
    }

    private fun openCommentEditor() {
        routeViewModel.route?.id?.let { id ->
            navigate(RoutesFragmentDirections.actionToCommentEditor(id))
        }
    }

    private fun openPhotoPicker() {
        val medias = routeViewModel.route?.medias
        // The picker only opens while the route has fewer media than maxMediaCount; otherwise the
        // limit dialog is shown.
        if (medias != null && medias.size < routeViewModel.maxMediaCount) {
            try {
                filePickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                // Both branches return so the limit dialog is not shown after a launch attempt.
                return
            } catch (e: ActivityNotFoundException) {
                showError(e)
                return
            }
        }
        val title = getString(R.string.photos_limit_reached_title)
        navigate(
            RouteFragmentDirections.actionToDialog(
                title = title.replace("{x}", routeViewModel.maxMediaCount.toString()),
                messageResId = R.string.photos_limit_reached_message,
                positiveButtonResId = R.string.ok,
            ),
        )
    }

    private fun confirmDelete() {
        // A route opened from a folder is removed from that folder instead of deleted, whatever
        // its type.
        if (routeViewModel.routeInfo.isFromFolder) {
            navigate(
                RouteFragmentDirections.actionToDialog(
                    titleResId = R.string.remove_from_folder_title,
                    messageResId = R.string.remove_from_folder_message,
                    positiveButtonResId = R.string.confirm,
                    negativeButtonResId = R.string.cancel,
                    requestCode = REMOVE_FROM_FOLDER_REQUEST_CODE,
                ),
            )
        } else {
            val route = routeViewModel.route
            if (route != null) {
                // LEGACY_GPX gets the route title but its own message; every type other than ROUTE
                // and LEGACY_GPX gets the trace message.
                val titleResId =
                    if (route.type == RouteType.TRACE) R.string.delete_trace_title else R.string.delete_route_title
                val messageResId = when (route.type) {
                    RouteType.ROUTE -> R.string.delete_route_message
                    RouteType.LEGACY_GPX -> R.string.delete_gpx_message
                    else -> R.string.delete_trace_message
                }
                navigate(
                    RouteFragmentDirections.actionToDialog(
                        titleResId = titleResId,
                        messageResId = messageResId,
                        positiveButtonResId = R.string.confirm,
                        negativeButtonResId = R.string.cancel,
                        requestCode = DELETE_REQUEST_CODE,
                    ),
                )
            }
        }
    }

    private fun editRoute() {
        // Without an id, name or activity nothing opens; a null isPrivate counts as public and a
        // null description becomes empty.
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
            RouteFragmentDirections.actionToEditRoute(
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

    private fun handleMenuItem(item: ActionMenuItem) {
        when (item.id) {
            R.id.action_edit -> editRoute()
            R.id.action_share -> {
                firebaseAnalytics.logEvent("route_share") {}
                shareRoute()
            }
            R.id.action_delete -> confirmDelete()
            R.id.action_report -> {
                // The picker index is the position in reportCauses; the REPORT_REQUEST_CODE
                // listener maps it back the same way.
                val items: Array<ListPickerItem> = routeViewModel.reportCauses.mapIndexed { index, cause ->
                    ListPickerItemImpl(index, title = cause.title)
                }.toTypedArray()
                navigate(
                    RouteDialogFactory.openRouteDialog(
                        route = routeViewModel.route,
                        systemUnit = routeViewModel.systemUnit,
                        titleResId = R.string.report_route_title,
                        positiveButtonResId = R.string.send,
                        inputHintResId = R.string.report_message_hint,
                        items = items,
                        requestCode = REPORT_REQUEST_CODE,
                    ),
                )
            }
            R.id.action_download_gpx -> {
                firebaseAnalytics.logEvent("route_download_gpx") {}
                routeViewModel.startDownload(R.id.action_download_gpx)
            }
            R.id.action_open_gpx_with -> {
                firebaseAnalytics.logEvent("route_open_gpx_with") {}
                routeViewModel.startDownload(R.id.action_open_gpx_with)
            }
            R.id.action_transfer -> {
                // Transfer reuses the edit screen but always sends isPrivate = true, an empty
                // description and the route's media.
                val route = routeViewModel.route ?: return
                val id = route.id ?: return
                val name = route.name ?: return
                val activity = route.activity ?: return
                navigate(
                    RouteFragmentDirections.actionToEditRoute(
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
            R.id.action_duplicate -> {
                routeViewModel.route?.let { route ->
                    navigate(RouteFragmentDirections.actionToRouteDuplicate(route.copy(id = null)))
                }
            }
            else -> {
                // Items without a fixed id are applications or devices whose id is the item id;
                // other types are ignored.
                when (item.type) {
                    ActionMenuItemType.APPLICATION -> routeViewModel.sendToApplication(item.id.toLong())
                    ActionMenuItemType.DEVICE -> routeViewModel.sendToDevice(item.id.toLong())
                    else -> {}
                }
            }
        }
    }

    private fun onAddButtonClick() {
        // Page 1 is the photos tab; any other page opens the comment editor unless comments are
        // disabled.
        if (binding.viewPager.currentItem == 1) {
            // Notifications are asked for before the photo upload starts; the picker opens either way.
            val permission = notificationPermission
            if (permission != null) {
                permission.launch(
                    onShowRationale = { _, rationalePermissionLauncher ->
                        parentFragment?.showNotificationRationale(rationalePermissionLauncher)
                    },
                    onDenied = { _, _ ->
                        openPhotoPicker()
                    },
                    onGranted = {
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
        val route = routeViewModel.route
        // A private route without a private link shows a message and never opens the share sheet.
        if (route != null && route.isPrivate == true) {
            val sharedPrivateUrl = routeViewModel.route?.sharedPrivateUrl
            if (sharedPrivateUrl.isNullOrBlank()) {
                activitySnackbarManager.showMessage(R.string.private_link_unavailable)
                return
            }
        }
        val builder = ShareCompat.IntentBuilder(requireContext()).setSubject(getString(R.string.share_subject))
        // Private routes share their private link, others the public one.
        val text = if (routeViewModel.route?.isPrivate == true) {
            routeViewModel.route?.sharedPrivateUrl
        } else {
            routeViewModel.route?.sharedUrl
        }
        builder.setText(text).setType("text/plain").setChooserTitle(R.string.share_chooser_title).startChooser()
    }

    private fun openFolderPicker() {
        routeViewModel.route?.id?.let { id ->
            navigate(RouteFragmentDirections.actionToFolderPicker(longArrayOf(id)))
        }
    }

    private fun updateFolderIcon(isInFolder: Boolean) {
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
        requireView().doOnPreDraw {
            // The overlay is removed first because this runs on every route, capabilities and
            // purchases update; without it the marker would be added again each time.
            menuItemView.overlay.remove(drawable)
            // Marks the download action once the tiles download limit is reached
            if (!routeViewModel.isPremium && routeViewModel.hasReachedDownloadLimit) {
                val bounds = Rect()
                // A 20dp square pinned to the item's top-right corner, e.g. density 2.75 gives
                // 55px, so bounds become (right - 55, top, right, top + 55).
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
        if (routeViewModel.isRoute) {
            // Only routes have a comments tab at position 2; for traces it is stats and keeps its
            // title.
            binding.tabLayout.getTabAt(2)?.text =
                requireContext().getString(R.string.comments) + " (" + count + ")"
        }
    }

    override fun onResume() {
        super.onResume()
        if (routeViewModel.shouldShowOnboarding) {
            // Runs after layout so the toolbar items have real positions for the discovery steps.
            requireView().doOnPreDraw {
                val preferenceKey = if (routeViewModel.isRoute) {
                    "SharedPreferencesHelper:routeOnBoardingSeen"
                } else {
                    "SharedPreferencesHelper:traceOnBoardingSeen"
                }
                val foldersView = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_folders)
                val foldersStep = if (foldersView != null) {
                    FeatureDiscoveryStep(
                        menuResId = R.menu.menu_route,
                        menuItemId = R.id.action_folders,
                        x = foldersView.centerX(),
                        y = foldersView.centerY(),
                        titleResId = R.string.onboarding_folders_title,
                        descriptionResId = R.string.onboarding_folders_text,
                    )
                } else {
                    null
                }
                val downloadView = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_download_map)
                val downloadStep = if (downloadView != null) {
                    FeatureDiscoveryStep(
                        menuResId = R.menu.menu_route,
                        menuItemId = R.id.action_download_map,
                        x = downloadView.centerX(),
                        y = downloadView.centerY(),
                        titleResId = R.string.onboarding_download_title,
                        descriptionResId = R.string.onboarding_download_text,
                    )
                } else {
                    null
                }
                val moreView = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_more)
                val moreStep = if (moreView != null) {
                    FeatureDiscoveryStep(
                        menuResId = R.menu.menu_trace,
                        menuItemId = R.id.action_more,
                        x = moreView.centerX(),
                        y = moreView.centerY(),
                        titleResId = R.string.onboarding_more_title,
                        descriptionResId = R.string.onboarding_more_text,
                    )
                } else {
                    null
                }
                val sendView = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_send)
                val sendStep = if (sendView != null) {
                    FeatureDiscoveryStep(
                        menuResId = R.menu.menu_trace,
                        menuItemId = R.id.action_send,
                        x = sendView.centerX(),
                        y = sendView.centerY(),
                        titleResId = R.string.onboarding_send_title,
                        descriptionResId = if (routeViewModel.isRoute) {
                            R.string.onboarding_send_route_text
                        } else {
                            R.string.onboarding_send_trace_text
                        },
                    )
                } else {
                    null
                }
                // Only items present in the toolbar get a step, in the order folders, download,
                // more, send; the key differs for routes and traces.
                navigate(
                    RouteFragmentDirections.actionToFeatureDiscovery(
                        preferenceKey,
                        listOfNotNull(foldersStep, downloadStep, moreStep, sendStep).toTypedArray(),
                    ),
                )
            }
        }
        // A device send left pending, e.g. while the device was being authorized, is retried when
        // the screen comes back.
        routeViewModel.pendingDeviceId?.let { deviceId ->
            routeViewModel.sendToDevice(deviceId, true)
        }
    }

    override fun onViewCreated(view: View, args: Bundle?) {
        super.onViewCreated(view, args)
        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
        // The enter transition waits for the first pre-draw so it animates a laid-out view.
        postponeEnterTransition()
        view.doOnPreDraw { startPostponedEnterTransition() }
        // The chosen item is handled on the next pre-draw of this fragment's view rather than
        // inside the result callback, so any navigation in handleMenuItem starts from a laid-out
        // view.
        setPopupMenuResultListener(POPUP_MENU_REQUEST_CODE) { item ->
            requireView().doOnPreDraw { handleMenuItem(item) }
        }
        // Same deferral as the popup menu; both menus feed the same handleMenuItem.
        setActionMenuResultListener(ACTION_MENU_REQUEST_CODE) { item ->
            requireView().doOnPreDraw { handleMenuItem(item) }
        }
        setListPickerResultListener(REPORT_REQUEST_CODE) { index, message ->
            val cause = routeViewModel.reportCauses.getOrNull(index.toInt())
            cause?.cause?.let { reason ->
                routeViewModel.reportRoute(reason, message)
            }
        }
        // A transfer only shows a message, deferred until the view draws again; every other edit
        // reloads the route.
        setEditSaveResultListener(EDIT_REQUEST_CODE) { editSaveType ->
            if (editSaveType == EditSaveType.TRANSFER) {
                requireView().doOnPreDraw {
                    activitySnackbarManager.showMessage(R.string.transfer_done)
                }
            } else {
                routeViewModel.refreshRoute()
            }
        }
        setPositiveResultListener(DELETE_REQUEST_CODE) {
            routeViewModel.deleteRoute()
        }
        setPositiveResultListener(REMOVE_FROM_FOLDER_REQUEST_CODE) {
            routeViewModel.removeFromFolder()
        }
        // Tied to the view lifecycle so the callback is removed with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        binding.headerLayout.setOnBackPressedCallback(backPressedCallback)
        binding.headerLayout.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Other route types get no toolbar menu.
                when (routeViewModel.routeInfo.type) {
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
                        // Same condition as the marker in showToolbarHighlight: only non-premium
                        // users past the limit are sent to the premium screen.
                        if (!routeViewModel.isPremium && routeViewModel.hasReachedDownloadLimit) {
                            navigate(RouteFragmentDirections.actionToPremium(Feature.TilesDownloadMaxNbRoutes))
                        } else {
                            val route = routeViewModel.route
                            if (route != null) {
                                // Opening the map changes the current destination, so the
                                // follow-up download navigation passes checkCurrentDestination =
                                // false to be pushed on top of the map. A missing route id is sent
                                // as 0L to both destinations.
                                navigate(RouteFragmentDirections.actionToRouteMap(route.id ?: 0L))
                                if (!routeViewModel.isPremium) {
                                    navigate(
                                        RouteFragmentDirections.actionToMapDownload(
                                            route.id ?: 0L,
                                            route.polyline.toBounds(),
                                        ),
                                        checkCurrentDestination = false,
                                    )
                                }
                            }
                        }
                        true
                    }
                    R.id.action_more -> {
                        navigate(
                            RouteFragmentDirections.actionToActionMenu(
                                routeViewModel.moreMenuItems.toTypedArray(),
                                ACTION_MENU_REQUEST_CODE,
                            ),
                        )
                        true
                    }
                    R.id.action_send -> {
                        // If the send item is not found, the popup is anchored at 0,0.
                        val x = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_send)
                            ?.centerX() ?: 0f
                        val y = binding.headerLayout.binding.toolbar.findMenuItemView(R.id.action_send)
                            ?.centerY() ?: 0f
                        navigate(
                            RouteFragmentDirections.actionToPopupMenu(
                                x,
                                y,
                                routeViewModel.sendMenuItems.toTypedArray(),
                                POPUP_MENU_REQUEST_CODE,
                            ),
                        )
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner)

        // The title from routeInfo is shown until the full route loads and replaces it.
        binding.headerLayout.setTitle(routeViewModel.routeInfo.name ?: "")
        binding.tabLayout.isVisible = !routeViewModel.isTabsHidden
        binding.tabLayout.getTabAt(2)?.text =
            getString(if (routeViewModel.isRoute) R.string.comments else R.string.stats)
        // Tabs start unclickable; TabLayoutMediator sets each tab view clickable again once the
        // route has loaded.
        val touchables = binding.tabLayout.touchables
        for (touchable in touchables) {
            touchable.isClickable = false
        }
        binding.viewPager.adapter = TabAdapter()
        binding.viewPager.isUserInputEnabled = !routeViewModel.isTabsHidden
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Any non-idle scroll state (0 is idle) hides the button; when scrolling settles
                // the button is recomputed for the current page.
                if (state != 0) {
                    binding.addButton.hide()
                } else {
                    onPageSelected(binding.viewPager.currentItem)
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Page 2 is comments or stats and page 1 photos, matching TabAdapter. The button
                // is only shown on these two pages, so onAddButtonClick's comment branch is
                // reached from page 2.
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
        binding.addButton.applyInsetter {
            type(navigationBars = true) {
                margin(bottom = true)
            }
        }
        binding.addButton.setOnClickListener {
            onAddButtonClick()
        }
        // The message is shown after leaving the screen, with the route name or "?" when it has
        // none.
        routeViewModel.deletionState.observe(viewLifecycleOwner) { state ->
            state.handleState(this, onSuccess = {
                navigateUp()
                requireView().doOnPreDraw {
                    val message = requireContext().getString(
                        if (routeViewModel.isRoute) R.string.route_deleted else R.string.trace_deleted,
                    )
                    activitySnackbarManager.showText(message.replace("{x}", routeViewModel.route?.name ?: "?"))
                }
            })
        }
        routeViewModel.folderRemovalState.observe(viewLifecycleOwner) { state ->
            state.handleState(this, onSuccess = {
                navigateUp()
            })
        }
        routeViewModel.exitState.observe(viewLifecycleOwner) { state ->
            state.handleState(this, onSuccess = {
                popBackStackTo(R.id.routeFragment, true)
            })
        }
        routeViewModel.routeState.observe(viewLifecycleOwner) { state ->
            state.handleDataStateQuietly(
                onError = {
                    navigateUp()
                    showError(it)
                },
                onSuccess = { route ->
                    val toolbar = binding.headerLayout.binding.toolbar
                    toolbar.menu.findItem(R.id.action_folders)?.isVisible = routeViewModel.isAccessible
                    toolbar.menu.findItem(R.id.action_download_map)?.isVisible = routeViewModel.isAccessible
                    toolbar.menu.findItem(R.id.action_send)?.isVisible = true
                    showToolbarHighlight()
                    BadgeUtils.attachBadgeDrawable(downloadBadge, toolbar, R.id.action_download_map)
                    binding.tabLayout.isVisible = routeViewModel.isAccessible
                    binding.viewPager.isUserInputEnabled = routeViewModel.isAccessible
                    if (!routeViewModel.isAccessible) {
                        // Without access the tabs are hidden and swiping is off, so the overview
                        // tab is forced.
                        binding.tabLayout.selectTab(binding.tabLayout.getTabAt(0))
                    }
                    binding.headerLayout.setTitle(route.name?.replaceFirstChar { it.titlecaseChar() })
                    TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
                        tab.view.isClickable = true
                        val adapter = binding.viewPager.adapter as TabAdapter
                        tab.text = adapter.getPageTitle(requireContext(), position) + " "
                    }.attach()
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
        routeViewModel.purchasesLiveData.observe(viewLifecycleOwner) {
            // The download badge is visible only for premium users.
            downloadBadge.setVisible(routeViewModel.isPremium)
            showToolbarHighlight()
        }
        routeViewModel.workInfosLiveData.observe(viewLifecycleOwner) { workInfos ->
            // Reload the route once a background job for it has finished
            for (workInfo in workInfos) {
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    val route = routeViewModel.route
                    if (route != null) {
                        // A job without "routeId" yields -1, and jobs for other routes never
                        // match, so only a finished job for this route triggers a refresh.
                        val routeId = workInfo.outputData.getLong("routeId", -1L)
                        if (routeId == route.id) {
                            routeViewModel.refreshRoute()
                        }
                    }
                }
            }
        }
        routeViewModel.gpxFileState.observe(viewLifecycleOwner) { state ->
            state.handleDataState(this, onSuccess = {
                try {
                    // first is the menu action passed to startDownload, second the downloaded
                    // file.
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
                            // The receiving app needs a read grant to open the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(intent)
                        }
                    }
                } catch (e: ActivityNotFoundException) {
                    showError(e)
                }
            })
        }
        routeViewModel.applicationSendState.observe(viewLifecycleOwner) { state ->
            state.handleDataState(
                this,
                onError = { e ->
                    if (e is RouteViewModel.MissingApplicationException) {
                        // Missing authorization starts the authorize flow; the authorization
                        // observer below retries with pendingApplicationId after it succeeds.
                        e.application?.authorize(requireContext())
                    } else if (e is RouteViewModel.ApplicationDuplicateEntryException) {
                        showError(message = getString(R.string.route_already_sent_to_application))
                    } else {
                        showError(e)
                    }
                },
                onSuccess = {
                    val message = getString(R.string.route_sent_to_application)
                    activitySnackbarManager.showText(message.replace("{x}", it.name))
                },
            )
        }
        activityViewModel.authorizationState.observe(viewLifecycleOwner) { state ->
            state.handleStateQuietly(onSuccess = {
                routeViewModel.pendingApplicationId?.let { applicationId ->
                    routeViewModel.sendToApplication(applicationId)
                }
            })
        }
        routeViewModel.deviceSendState.observe(viewLifecycleOwner) { state ->
            state.handleDataState(
                this,
                onError = { e ->
                    if (e is RouteViewModel.MissingDeviceException) {
                        // Same flow for devices; the pending device is retried in onResume.
                        e.device?.authorize(requireContext())
                    } else {
                        showError(e)
                    }
                },
                onSuccess = {
                    val message = getString(R.string.route_sent_to_device)
                    activitySnackbarManager.showText(message.replace("{device}", it.name))
                },
            )
        }
        routeViewModel.reportState.observe(viewLifecycleOwner) { state ->
            state.handleState(this, onSuccess = {
                activitySnackbarManager.showMessage(R.string.report_sent)
            })
        }
    }

    /**
     * Positions are fixed: 0 overview, 1 photos, 2 comments for routes or stats otherwise. The tab
     * indices used in this fragment depend on this order.
     */
    inner class TabAdapter : FragmentStateAdapter(this@RouteFragment) {
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                1 -> RoutePhotosFragment()
                2 -> when (routeViewModel.routeInfo.type) {
                    RouteType.ROUTE -> RouteCommentsFragment()
                    else -> RouteStatsFragment()
                }
                else -> RouteOverviewFragment()
            }
        }

        fun getPageTitle(context: Context, position: Int): String {
            return when (position) {
                1 -> {
                    // A route with no media list counts as 0 photos.
                    val count = routeViewModel.route?.medias?.size ?: 0
                    context.getString(R.string.photos) + " (" + count + ")"
                }
                2 -> when (routeViewModel.routeInfo.type) {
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

    companion object {
        /**
         * Each request code is drawn once per process when the companion object initializes, so it
         * stays the same for every listener and dialog in that process; the values are only
         * compared against the listeners registered in onViewCreated.
         */
        private val POPUP_MENU_REQUEST_CODE = Random.nextInt()
        private val ACTION_MENU_REQUEST_CODE = Random.nextInt()
        private val REPORT_REQUEST_CODE = Random.nextInt()
        private val EDIT_REQUEST_CODE = Random.nextInt()
        private val DELETE_REQUEST_CODE = Random.nextInt()
        private val REMOVE_FROM_FOLDER_REQUEST_CODE = Random.nextInt()
    }
}
