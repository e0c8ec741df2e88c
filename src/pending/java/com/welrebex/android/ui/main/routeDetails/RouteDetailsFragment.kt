/*
 * Shows one route or trace with a map, an elevation profile and three horizontally sliding pages:
 * details, photos, and feedback for routes or grouped stats for traces. onViewCreated wires
 * transitions, dialog and fragment result listeners, insets, click and touch handlers, and
 * LiveData observers on RouteDetailsViewModel; the loaded route is kept in the route field. The
 * map and the route arrive independently, so loadMapIfReady waits for both googleMapReady and a
 * non-null route before bindRoute fills the views. The viewModel.fullscreen observer re-anchors
 * the layout constraints for the embedded or fullscreen map, then updateCompass recomputes map
 * padding from the stored insets and refits the camera. Dragging on the profile moves a cursor
 * whose fraction along the profile picks the map point, elevation text and camera position.
 */
package com.welrebex.android.ui.main.routeDetails

import app.resources.AppDirections
import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.LevelListDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.Insets
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.work.WorkInfo
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest
import com.github.pengrad.mapscaleview.MapScaleView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.google.android.material.snackbar.Snackbar
import com.welrebex.android.R
import com.welrebex.android.data.model.ExportShareRedirect
import com.welrebex.android.data.model.ExportShareTarget
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.model.RouteActivityId
import com.welrebex.android.data.model.RouteFeedback
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.state.fold
import com.welrebex.android.data.state.handle
import com.welrebex.android.data.state.handleAction
import com.welrebex.android.databinding.FragmentRouteDetailsBinding
import com.welrebex.android.databinding.ItemPhotoBinding
import com.welrebex.android.databinding.ItemRouteFeedbackBinding
import com.welrebex.android.databinding.ItemRouteStatBinding
import com.welrebex.android.databinding.ItemRouteStatsHeaderBinding
import com.welrebex.android.ext.UnitPolicy
import com.welrebex.android.ext.hideLoader
import com.welrebex.android.ext.showLoader
import com.welrebex.android.permission.PermissionRequest
import com.welrebex.android.permission.permissionRequest
import com.welrebex.android.task.Cancelable
import com.welrebex.android.ui.base.fragment.BaseMapRouteFragment
import adapter.BaseListAdapter
import com.welrebex.android.ui.common.adapter.BaseStaticAdapter
import adapter.BaseViewHolder
import com.welrebex.android.ui.common.dialog.setDialogButtonListener
import com.welrebex.android.ui.common.dialog.setDialogItemListener
import com.welrebex.android.ui.common.dialog.setDialogMultiChoiceListener
import com.welrebex.android.ui.common.dialog.setDialogNeutralListener
import com.welrebex.android.ui.common.dialog.setDialogPositiveListener
import com.welrebex.android.ui.common.fragment.SaveEditRecordingFragment
import com.welrebex.android.ui.common.image.CustomTypefaceSpan
import com.welrebex.android.ui.common.image.VisibilityImageTarget
import com.welrebex.android.ui.common.paging.FooterLoadStateAdapter
import com.welrebex.android.ui.common.widget.CompassView
import com.welrebex.android.util.animationDuration
import com.welrebex.android.util.formatDate
import com.welrebex.android.util.formatDateTime
import app.util.formatDistance
import app.util.formatDuration
import app.util.formatElevation
import app.util.formatSpeed
import app.util.metersToFeet
import app.util.navigateFromFragment as navigate
import app.util.navigateFromFragmentWithExtras as navigateWithExtras
import com.welrebex.android.util.popBackStack
import com.welrebex.android.util.setStatusBarAppearance
import com.welrebex.android.util.setupWidgetHeader
import com.welrebex.android.util.showSnackbar
import app.util.viewBinding
import com.welrebex.android.util.withLoadStateAdapters
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.applyInsetter
import java.io.IOException
import java.time.ZoneId
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.random.Random

class RouteDetailsFragment : Hilt_RouteDetailsFragment(R.layout.fragment_route_details) {

    /**
     * binding is only usable while the view exists; callbacks that can run after onDestroyView,
     * such as transition listeners, check view before touching it.
     */
    private val binding by viewBinding(FragmentRouteDetailsBinding::bind)

    private val args: RouteDetailsFragmentArgs by navArgs()

    /**
     * Starts disabled. The fullscreen observer enables it only while fullscreen is on, so a back
     * press first leaves fullscreen instead of leaving the screen. It is added with
     * viewLifecycleOwner in onViewCreated, so it is removed with each view.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            setFullscreenMode(false)
        }
    }

    /**
     * Registered at construction, as activity result launchers must be. The picked URIs are handed
     * to onFeedbackResult, which uploads them as route photos.
     */
    private val exportPicker = registerForActivityResult(AddFlagsContract()) { uris ->
        onFeedbackResult(uris)
    }

    /**
     * POST_NOTIFICATIONS exists only from API 33, so on older devices this is null and the click
     * handlers call their action directly without a request.
     */
    private val notificationPermission: PermissionRequest? = if (Build.VERSION.SDK_INT >= 33) {
        permissionRequest(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        null
    }

    /** Feedback [RecyclerView.Adapter] */
    private var feedbackAdapter: FeedbackAdapter? = null

    /** [GoogleMap] ready flag */
    private var googleMapReady = false

    /** Display [Route] */
    private var route: Route? = null

    /** Target of the sponsor logo request */
    private var routeStateTracker: VisibilityImageTarget? = null

    /** results from [SaveEditRecordingFragment] */
    private var editResult: SaveEditRecordingFragment.EditResult? = null

    /** [Disposable] of the sponsor logo request */
    private var downloadObserverHandle: Disposable? = null

    /**
     * Last system-bar insets stored by onInsetsChanged; updateCompass returns early while this is
     * null, so no map padding is set before the first insets pass.
     */
    private var insetsValue: Insets? = null

    /**
     * Cancelled in onDestroy rather than onDestroyView, so it lives across view recreation.
     */
    private var tileLayerOverlay: Cancelable? = null

    /**
     * Set from the "resultSharedViewIndex" fragment result, read as an Int under that same request
     * key.
     */
    private var requestedSharedViewIndex: Int? = null

    /**
     * Returned by myLocationButton as the location button handed to the base map fragment.
     */
    private var materialButton: MaterialButton? = null

    /**
     * Scoped to the fragment with viewModels(), so isFullscreen, the selected page and loaded data
     * survive configuration changes while the view and binding are recreated.
     */
    override val viewModel: RouteDetailsViewModel by viewModels()

    /**
     * Shows a message dialog whose title is the current tile layer's label and whose message joins
     * every layer's label with no separator, e.g. layers labelled "A" and "B" give "AB". Without a
     * current layer or label it returns and shows nothing. The dialog uses REQUEST_DOWNLOAD_TILES,
     * so its button choice reaches the listener in onViewCreated that calls viewModel.download.
     */
    private fun showLayerLabel() {
        val label = viewModel.tileProviderLayer?.label ?: return
        val layerLabels = viewModel.tileProviderLayers.joinToString("") { it.label.orEmpty() }
        // Navigation runs on the next pre-draw of the view; with no view the dialog is not shown.
        view?.doOnPreDraw {
            navigate(
                RouteDetailsFragmentDirections.actionToMessageDialog(
                    titleText = label,
                    messageText = layerLabels,
                    requestCode = REQUEST_DOWNLOAD_TILES,
                ),
            )
        }
    }

    // applies the map padding from the insets and refits the route outside fullscreen
    private fun updateCompass() {
        // Needs both stored insets and a live view, since it is reached from transition, pre-draw
        // and insets callbacks that can fire after the view is gone.
        val insets = insetsValue ?: return
        if (view == null) return
        // Left and right padding come from the system-bar insets; top is the y of mapTopGuide and
        // bottom is the distance from mapBottomGuide to the map's bottom edge, e.g. a 1000 px map
        // with the bottom guide at y 760 gives 240 px.
        setMapPadding(
            Rect(
                insets.left,
                binding.mapTopGuide.y.roundToInt(),
                insets.right,
                (binding.mapFragment.height - binding.mapBottomGuide.y).roundToInt(),
            ),
        )
        // In fullscreen the camera stays where the user moved it; in the embedded mode the route
        // is refit without animation after the next layout, so the new padding is taken into
        // account.
        if (!viewModel.isFullscreen) {
            view?.doOnPreDraw { zoomToRoute(false) }
        }
    }

    /**
     * Opens the feedback screen for the current route; until a route with an id has loaded the
     * button does nothing.
     */
    private fun navigateToRoute() {
        route?.id?.let { id ->
            navigate(RouteDetailsFragmentDirections.actionRouteDetailsToFeedback(id))
        }
    }

    /**
     * Launches the image picker only while the photo list holds fewer items than
     * viewModel.maxPhotos; with a limit of 10 and 10 photos shown, the limit message appears
     * instead. A photo list without an adapter also gets the message.
     */
    private fun pickPhoto() {
        val adapter = binding.photoList.adapter
        if (adapter != null && adapter.itemCount < viewModel.maxPhotos) {
            // When no activity can handle the picker intent, the exception is shown as a snackbar
            // instead of crashing.
            try {
                exportPicker.launch("image/jpeg")
            } catch (e: ActivityNotFoundException) {
                showSnackbar(e)
            }
        } else {
            // The {photos} placeholder in the string resource is replaced with the limit, e.g. 10.
            showSnackbar(
                message = getString(R.string.history_dialog_maxphotos_reached)
                    .replace("{photos}", viewModel.maxPhotos.toString()),
            )
        }
    }

    /**
     * Called when the map is available. Gestures follow the stored fullscreen state so a recreated
     * view keeps its mode, and googleMapReady is set before loadMapIfReady so a route that arrived
     * first is bound now.
     */
    override fun setupGoogleMap(googleMap: GoogleMap) {
        super.setupGoogleMap(googleMap)

        // apply UI settings
        googleMap.uiSettings.setAllGesturesEnabled(viewModel.isFullscreen)

        googleMapReady = true
        setFullscreenMode(viewModel.isFullscreen)

        loadMapIfReady()
    }

    /**
     * A tap on the embedded map only switches to fullscreen and is not passed on; in fullscreen
     * the base class handles the tap.
     */
    override fun onMapClick(latLng: LatLng) {
        if (!viewModel.isFullscreen) {
            setFullscreenMode(true)
        } else {
            super.onMapClick(latLng)
        }
    }

    /**
     * Disposes a pending sponsor logo load so its target does not update views of the destroyed
     * binding; routeStateTracker is non-null only after bindRoute started such a load, and is
     * cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        if (routeStateTracker != null) {
            downloadObserverHandle?.dispose()
            routeStateTracker = null
        }
    }

    /**
     * The overlay is cancelled when the fragment itself is destroyed, not when only its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        tileLayerOverlay?.cancel()
    }

    /**
     * Reapplies the status bar appearance for the current mode on every resume; the first argument
     * is true in fullscreen and the second in the embedded mode.
     */
    override fun onResume() {
        super.onResume()
        setStatusBarAppearance(viewModel.isFullscreen, !viewModel.isFullscreen)
    }

    /**
     * Runs on each new view. Listeners and observers are registered here and bound to
     * viewLifecycleOwner where they take an owner, so they stop with the view; the enter
     * transition is postponed until the first pre-draw.
     */
    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        super.onViewCreated(view, bundle)

        // transitions
        enterTransition = j1.j_2().apply {
            setDuration(animationDuration)
            addListener(
                object : TransitionListenerAdapter() {
                    override fun onTransitionEnd(transition: Transition) {
                        super.onTransitionEnd(transition)
                        // mapCapture becomes visible only once the enter transition has ended.
                        binding.mapCapture.isVisible = true
                    }
                },
            )
        }

        returnTransition = j1.j_2().apply {
            setDuration(animationDuration)
        }

        // Map padding depends on the final positions of the guides, so it is recomputed when the
        // shared element transition ends or is cancelled; the view checks guard against callbacks
        // after onDestroyView.
        sharedElementEnterTransition = b7.k_2().apply {
            setDuration(animationDuration)
            addListener(
                object : TransitionListenerAdapter() {
                    override fun onTransitionCancel(transition: Transition) {
                        super.onTransitionCancel(transition)
                        if (this@RouteDetailsFragment.view != null) updateCompass()
                    }

                    override fun onTransitionEnd(transition: Transition) {
                        super.onTransitionEnd(transition)
                        if (this@RouteDetailsFragment.view != null) updateCompass()
                    }
                },
            )
        }

        sharedElementReturnTransition = b7.k_2().apply {
            setDuration(animationDuration)
            addListener(
                object : TransitionListenerAdapter() {
                    override fun onTransitionEnd(transition: Transition) {
                        super.onTransitionEnd(transition)
                        // The map container is set INVISIBLE only after the shared element has
                        // returned, so it stays on screen for the whole return animation.
                        mapContainer().visibility = View.INVISIBLE
                    }
                },
            )
        }

        // no transition during loading
        postponeEnterTransition()

        // results & commands
        setFragmentResultListener("resultSharedViewIndex") { requestKey, resultBundle ->
            requestedSharedViewIndex = resultBundle.getInt(requestKey)
        }

        // Applies changes returned from SaveEditRecordingFragment to the in-memory route: a copy
        // with the new name, activity and description replaces route, and the whole result is kept
        // in editResult. Nothing happens if the route has not loaded or the bundle holds no
        // result.
        setFragmentResultListener("editResult") { requestKey, resultBundle ->
            val route = route ?: return@setFragmentResultListener
            val result = resultBundle.getParcelable<SaveEditRecordingFragment.EditResult>(requestKey)
                ?: return@setFragmentResultListener
            editResult = result
            // copy keeps every other field of the loaded route, such as polyline, media and
            // elevation.
            this.route = route.copy(
                name = result.name,
                activity = RouteActivityId(result.activityId),
                description = result.description,
            )
        }

        // The tiles dialog answers with a button index; download receives true when index 1 was
        // chosen or offline tiles already exist, so choosing index 0 with no offline tiles passes
        // false.
        setDialogButtonListener(REQUEST_DOWNLOAD_TILES) { which, _ ->
            viewModel.download(which == 1 || viewModel.hasOfflineTiles())
        }

        // Confirming the download dialog opens the layer dialog, whose answer reaches the
        // REQUEST_DOWNLOAD_TILES listener above.
        setDialogPositiveListener(REQUEST_DOWNLOAD_CONFIRM) {
            showLayerLabel()
        }

        // export share target select
        setDialogItemListener { _, resultBundle ->
            resultBundle.getParcelable<ExportShareTarget>("exportShareTarget")?.let { target ->
                when (target.type) {
                    // FILE and OPEN_WITH pass only the redirect type; the outcome arrives through
                    // exportState, whose success starts the returned intent. The view used below
                    // for the pre-draw is the onViewCreated parameter captured by this listener.
                    ExportShareRedirect.FILE -> viewModel.export(ExportShareRedirect.FILE)
                    ExportShareRedirect.OPEN_WITH -> viewModel.export(ExportShareRedirect.OPEN_WITH)
                    // WELREBEX and SOCIAL exports run on the next pre-draw of the view. The
                    // other targets export immediately.
                    ExportShareRedirect.WELREBEX -> view.doOnPreDraw {
                        viewModel.export(ExportShareRedirect.WELREBEX)
                    }
                    ExportShareRedirect.SOCIAL -> view.doOnPreDraw {
                        viewModel.export(ExportShareRedirect.SOCIAL)
                    }
                    // APPLICATION and DEVICE exports receive the whole target, not just its type;
                    // any other type is ignored.
                    ExportShareRedirect.APPLICATION -> viewModel.exportToApplication(target)
                    ExportShareRedirect.DEVICE -> viewModel.exportToDevice(target)
                    else -> {}
                }
            }
        }

        // create folder
        setDialogNeutralListener(REQUEST_FOLDERS) {
            // The folder dialog's neutral button opens a name input; its answer comes back under
            // REQUEST_FOLDER_NAME to the listener below. Opening waits for the next pre-draw.
            val rootView = requireView()
            rootView.doOnPreDraw {
                navigate(
                    RouteDetailsFragmentDirections.actionToInputDialog(
                        titleRes = R.string.route_folders_create,
                        requestCode = REQUEST_FOLDER_NAME,
                    ),
                )
            }
        }

        // folders selection
        setDialogMultiChoiceListener(REQUEST_FOLDERS) { resultIndices, _ ->
            viewModel.saveRouteFolders(
                viewModel.folders.value.orEmpty()
                    .filterIndexed { index, _ -> resultIndices.contains(index) },
            )
        }

        // create folder name input
        setDialogPositiveListener(REQUEST_FOLDER_NAME) { resultBundle ->
            val name = resultBundle.getString("name") ?: return@setDialogPositiveListener
            // Runs only when the input bundle holds a "name" string; otherwise the listener
            // returns without creating anything.
            viewModel.createFolder(name)
        }

        // Added with viewLifecycleOwner, so the callback is removed with the view and added again
        // for the next one.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        // insets
        binding.elevationProfileFullscreen.applyInsetter { type(navigationBars = true) { margin() } }
        // The cursor and buttons are moved by a navigation-bar margin, while the lists and empty
        // states take it as padding inside their own bounds.
        binding.profileCursor.applyInsetter { type(navigationBars = true) { margin() } }
        binding.addPhotoButton.applyInsetter { type(navigationBars = true) { margin() } }
        binding.addFeedbackButton.applyInsetter { type(navigationBars = true) { margin() } }
        binding.photoList.applyInsetter { type(navigationBars = true) { padding() } }
        binding.feedbackStatsList.applyInsetter { type(navigationBars = true) { padding() } }
        binding.emptyStatePhoto.applyInsetter { type(navigationBars = true) { padding() } }
        binding.emptyStateFeedback.applyInsetter { type(navigationBars = true) { padding() } }

        // System-bar insets reaching the root go to onInsetsChanged, which stores them, sizes the
        // status bar placeholder and recomputes map padding.
        Insetter.builder()
            .setOnApplyInsetsListener { _, insets, _ -> onInsetsChanged(insets) }
            .applyToView(binding.root)

        // map
        googleMapReady = false
        // googleMapReady was reset just above, so a new view waits for setupGoogleMap again. The
        // postponed enter transition starts at the first pre-draw, once the layout is measured.
        val rootView = requireView()
        rootView.doOnPreDraw { startPostponedEnterTransition() }

        // Map controls start in the state of the stored mode, before the fullscreen observer first
        // runs.
        updateMapControls(viewModel.isFullscreen)

        // Only views that appear or disappear in detailsContainer animate; their neighbours move
        // to the new layout without animation.
        binding.detailsContainer.layoutTransition = LayoutTransition().apply {
            disableTransitionType(LayoutTransition.CHANGE_APPEARING)
            disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
        }

        // The root's transition name is args.transitionName followed by the route id, e.g. "card"
        // and 42 give "card42".
        binding.root.transitionName = args.transitionName + args.routeId

        // Header actions are shown only for a ROUTE outside preview; in every other case they are
        // invisible and get height 0, so they take no space.
        binding.headerActions.isInvisible = !(args.routeType == RouteType.ROUTE && !args.isPreview)
        binding.headerActions.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            if (args.routeType != RouteType.ROUTE || args.isPreview) {
                height = 0
            }
        }
        // The third tab reads feedback for routes and stats for traces. The when is used as a
        // value, so a new RouteType needs a branch here to compile.
        binding.tabLayout.getTabAt(2)?.text = getString(
            when (args.routeType) {
                RouteType.ROUTE -> R.string.route_tab_feedback
                RouteType.TRACE -> R.string.trace_tab_stats
            },
        )

        // header
        setupWidgetHeader(
            binding.widgetHeader,
            actionIconRes = if (args.isPreview) null else R.drawable.ic_edit,
        ) {
            // Editing starts only once the route has loaded, and the header root is the shared
            // element for the edit screen. In preview no action icon is set.
            route?.let { route ->
                navigateWithExtras(
                    RouteDetailsFragmentDirections.actionRouteDetailsToEdit(route),
                    FragmentNavigatorExtras(
                        binding.widgetHeader.root to binding.widgetHeader.root.transitionName,
                    ),
                )
            }
        }

        // photos
        binding.photoList.adapter = PhotoAdapter()
        // Photos are laid out in a vertical grid of two columns; the divider decoration goes to
        // the feedback and stats list.
        binding.photoList.layoutManager = GridLayoutManager(requireContext(), 2, RecyclerView.VERTICAL, false)
        binding.feedbackStatsList.addItemDecoration(
            MaterialDividerItemDecoration(requireContext(), MaterialDividerItemDecoration.VERTICAL),
        )

        // feedbacks
        if (args.routeType == RouteType.ROUTE) {
            // Paged feedback exists only for ROUTE. For traces feedbackAdapter stays null, and the
            // third page shows the stats adapter set in bindRoute.
            val adapter = FeedbackAdapter()
            feedbackAdapter = adapter
            // Only the refresh state is read. A first load with no items shows the full loader,
            // while a reload of a filled list shows the swipe indicator instead.
            adapter.addLoadStateListener { loadStates ->
                when (val refresh = loadStates.refresh) {
                    is LoadState.Loading -> {
                        if (feedbackAdapter?.itemCount == 0) {
                            showLoader()
                        } else {
                            binding.swipeRefresh.isRefreshing = true
                        }
                        binding.emptyStateFeedback.hide(false)
                    }
                    is LoadState.NotLoading -> {
                        // The empty state follows the server total in feedbackMeta, not itemCount;
                        // missing meta counts as 0 and shows the empty message.
                        val total = viewModel.feedbackMeta?.total ?: 0
                        hideLoader()
                        binding.swipeRefresh.isRefreshing = false
                        if (total == 0) {
                            binding.emptyStateFeedback.show(false)
                            binding.emptyStateFeedback.binding.message.setText(R.string.route_feedback_empty)
                        } else {
                            binding.emptyStateFeedback.hide(false)
                            binding.feedbackStatsList.isVisible = true
                        }
                    }
                    is LoadState.Error -> {
                        // Network failures (IOException) put a network message in the empty state;
                        // other errors show a snackbar and blank the message. In both cases the
                        // list is hidden and both loaders stop.
                        if (refresh.error is IOException) {
                            binding.emptyStateFeedback.binding.message.setText(R.string.error_network)
                        } else {
                            showSnackbar(refresh.error)
                            binding.emptyStateFeedback.binding.message.text = ""
                        }
                        binding.emptyStateFeedback.show(false)
                        binding.feedbackStatsList.isVisible = false
                        hideLoader()
                        binding.swipeRefresh.isRefreshing = false
                    }
                }
            }
            // The list gets the feedback adapter together with two FooterLoadStateAdapter
            // instances built on it, so load progress and errors appear as extra rows.
            binding.feedbackStatsList.adapter = adapter.withLoadStateAdapters(
                FooterLoadStateAdapter(feedbackAdapter!!),
                FooterLoadStateAdapter(feedbackAdapter!!),
            )
            // The refresh indicator takes its color from a theme attribute resolved against the
            // view.
            binding.swipeRefresh.setColorSchemeColors(MaterialColors.getColor(view, h6.b_2.n))
            binding.swipeRefresh.setOnRefreshListener { onRefresh() }
            // Each PagingData is submitted with the view lifecycle, so paging work stops when the
            // view is destroyed.
            viewModel.feedbacks.observe(viewLifecycleOwner) { pagingData ->
                feedbackAdapter?.submitData(viewLifecycleOwner.lifecycle, pagingData)
            }
        }
        // Pull to refresh is only enabled for routes; traces have no paged feedback to reload.
        binding.swipeRefresh.isEnabled = args.routeType == RouteType.ROUTE

        // On API 33 and later the notification permission is requested first, but every outcome,
        // including permanent denial, still goes on to pickPhoto; below 33 it goes there directly.
        binding.addPhotoButton.setOnClickListener {
            val permission = notificationPermission
            if (permission != null) {
                permission.launch(
                    onGranted = { pickPhoto() },
                    onDenied = { pickPhoto() },
                    onPermanentlyDenied = { pickPhoto() },
                )
            } else {
                pickPhoto()
            }
        }
        // The add-feedback button starts invisible; applyPagerState shows it on the third page for
        // routes.
        binding.addFeedbackButton.isInvisible = true
        binding.addFeedbackButton.setOnClickListener { navigateToRoute() }
        binding.reportButton.setOnClickListener {
            navigate(RouteDetailsFragmentDirections.actionRouteDetailsToReport(args.routeId))
        }
        fullscreenButton().setOnClickListener { setFullscreenMode(!viewModel.isFullscreen) }
        binding.foldersButton.setOnClickListener { showFoldersDialog() }
        // Same permission pattern as the photo button: each outcome continues to showSaveSnackbar.
        binding.downloadButton.setOnClickListener {
            val permission = notificationPermission
            if (permission != null) {
                permission.launch(
                    onGranted = { showSaveSnackbar() },
                    onDenied = { showSaveSnackbar() },
                    onPermanentlyDenied = { showSaveSnackbar() },
                )
            } else {
                showSaveSnackbar()
            }
        }
        binding.shareButton.setOnClickListener { shareRoute() }
        binding.exportButton.setOnClickListener {
            // Export needs a login; logged-out users go to the login screen. Otherwise the dialog
            // opens only once exportShareTargets holds a value, so a tap before the targets load
            // does nothing.
            if (!viewModel.isLoggedIn) {
                navigate(RouteDetailsFragmentDirections.actionToLogin())
            } else {
                viewModel.exportShareTargets.value?.toTypedArray()?.let { targets ->
                    navigate(
                        RouteDetailsFragmentDirections.actionToExportShareDialog(
                            targets,
                            getString(R.string.route_export_title),
                            getString(R.string.export_subtitle),
                        ),
                    )
                }
            }
        }
        // For traces this button opens the export dialog with the trace title. For routes it
        // starts guidance and pops back to the home destination, but only once the route has an
        // id.
        binding.mainActionButton.setOnClickListener {
            if (args.routeType == RouteType.TRACE) {
                viewModel.exportShareTargets.value?.toTypedArray()?.let { targets ->
                    navigate(
                        RouteDetailsFragmentDirections.actionToExportShareDialog(
                            targets,
                            getString(R.string.trace_export),
                            getString(R.string.export_subtitle),
                        ),
                    )
                }
            } else {
                route?.id?.let {
                    viewModel.startGuidance()
                    popBackStack(R.id.home, false)
                }
            }
        }
        // Clickable views consume taps themselves instead of letting them pass to views behind
        // them.
        binding.widgetHeader.root.isClickable = true

        // The card container is hidden in preview.
        binding.cardViewContainer.isVisible = !args.isPreview
        binding.cardViewContainer.isClickable = true

        // Taps on the click area toggle fullscreen in the ViewModel; the fullscreen observer then
        // does the layout work.
        binding.mapClickArea.setOnClickListener { viewModel.setFullscreen(!viewModel.isFullscreen) }

        // elevation
        binding.elevationProfile.setSystemUnit(viewModel.systemUnit)
        // Both profiles use the ViewModel's unit system for their axis values.
        binding.elevationProfileFullscreen.setSystemUnit(viewModel.systemUnit)

        // mutate gives this view its own background drawable, so alpha 128 (half of 255) does not
        // change other users of the same drawable.
        binding.elevationProfileFullscreen.background = binding.elevationProfileFullscreen.background.mutate()
        binding.elevationProfileFullscreen.background.alpha = 128
        // The cursor handle passes rawX while the fullscreen profile passes its local x; both go
        // to onTouchMove, which clamps to profileRect. Any action other than DOWN or MOVE, such as
        // UP or CANCEL, ends the drag, and returning true keeps the gesture stream coming to this
        // view.
        binding.profileCursor.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> onTouchDown(event.rawX)
                MotionEvent.ACTION_MOVE -> onTouchMove(event.rawX)
                else -> onTouchUp()
            }
            true
        }
        binding.elevationProfileFullscreen.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> onTouchDown(event.x)
                MotionEvent.ACTION_MOVE -> onTouchMove(event.x)
                else -> onTouchUp()
            }
            true
        }

        // The main button reads start guidance for routes and export for traces, matching its
        // click handler.
        binding.mainActionButton.text = getString(
            if (args.routeType == RouteType.ROUTE) R.string.route_start_guidance else R.string.trace_export,
        )

        // stats
        binding.rating.isVisible = args.routeType == RouteType.ROUTE

        // map
        setViewsVisible(false, tileProviderButton())

        // The tile provider and zoom buttons start hidden and map gestures start off; the
        // fullscreen observer enables gestures only in fullscreen.
        setViewsVisible(false, zoomInButton())

        setViewsVisible(false, zoomOutButton())

        viewModel.setMapGesturesEnabled(false)

        // observe ViewModel
        viewModel.routeState.observe(viewLifecycleOwner) { state ->
            state.fold(
                onSuccess = { route ->
                    this.route = route
                    loadMapIfReady()
                },
                onError = { error -> showSnackbar(error) },
            )
        }

        // The folders icon is a LevelListDrawable: level 1 when the route belongs to any folder, 0
        // otherwise. An icon of any other type is left unchanged.
        viewModel.folders.observe(viewLifecycleOwner) {
            (binding.foldersButton.icon as? LevelListDrawable)?.level =
                if (viewModel.routeFolders.isNotEmpty()) 1 else 0
        }

        // Action results go to the shared handleAction handler with this fragment.
        viewModel.actionState.observe(viewLifecycleOwner) { state ->
            state.handleAction(this)
        }

        // Every SUCCEEDED work item triggers a route refresh, so a list with two finished items
        // refreshes twice; other states are ignored.
        viewModel.workInfos.observe(viewLifecycleOwner) { workInfos ->
            for (workInfo in workInfos) {
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    viewModel.refreshRoute()
                }
            }
        }

        // Owner-dependent controls are refreshed whenever the user changes.
        viewModel.user.observe(viewLifecycleOwner) {
            updatePhotoControls()
        }

        // In fullscreen the header, card and header actions are pinned with their bottom to the
        // parent's top, moving them above the screen, while the scroll view and barrier are pinned
        // with their top to the parent's bottom, moving them below it. Outside fullscreen they are
        // anchored from the top again.
        viewModel.fullscreen.observe(viewLifecycleOwner) { fullscreen ->
            binding.widgetHeader.root.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = if (fullscreen) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = if (fullscreen) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
            }
            binding.cardViewContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToBottom = if (fullscreen) ConstraintLayout.LayoutParams.UNSET else R.id.widget_header
                bottomToTop = if (fullscreen) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
            }
            binding.headerActions.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = if (fullscreen) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = if (fullscreen) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
            }
            binding.scrollView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = if (fullscreen) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = if (fullscreen) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
                bottomToBottom = if (fullscreen) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                // In fullscreen the scroll view has no bottom constraint, so it gets a fixed
                // height of map height minus header height plus card height, e.g. 1200 − 150 + 300
                // = 1350 px; outside fullscreen height 0 fills the space between top and bottom
                // constraints.
                height = if (fullscreen) {
                    binding.mapFragment.height - binding.widgetHeader.root.height + binding.cardViewContainer.height
                } else {
                    0
                }
            }
            binding.scrollViewBarrier.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToTop = if (fullscreen) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = if (fullscreen) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
            }

            // status bar
            setStatusBarAppearance(fullscreen, !fullscreen)

            // container transition
            TransitionManager.beginDelayedTransition(
                binding.root,
                j1.f_2()
                    .setDuration(animationDuration)
                    .addListener(
                        object : TransitionListenerAdapter() {
                            override fun onTransitionEnd(transition: Transition) {
                                super.onTransitionEnd(transition)
                                // Padding is recomputed only when the layout animation ends, after
                                // the guides have reached their new positions.
                                updateCompass()
                            }
                        },
                    ),
            )

            // Back is intercepted only while fullscreen is on.
            backCallback.isEnabled = fullscreen
            updateMapControls(fullscreen)
            // The route's map labels are shown only in fullscreen.
            findMapRoute("route")?.setLabelsVisible(fullscreen)
            googleMap?.uiSettings?.setAllGesturesEnabled(fullscreen)

            // The shade over the map fades to 0 in fullscreen and back to 0.8 alpha in the
            // embedded mode.
            binding.mapShade.animate()
                .alpha(if (fullscreen) 0f else 0.8f)
                .setDuration(animationDuration)

            viewModel.setMapGesturesEnabled(fullscreen)
        }

        // A successful update, like a folder save or photo deletion below, reloads the route
        // through refreshRoute.
        viewModel.updateState.observe(viewLifecycleOwner) { state ->
            state.handle(this, onSuccess = { viewModel.refreshRoute() })
        }

        viewModel.foldersState.observe(viewLifecycleOwner) { state ->
            state.handle(this, onSuccess = { viewModel.refreshRoute() })
        }

        // Export errors wait for the next pre-draw before the snackbar; success starts the intent
        // the ViewModel produced.
        viewModel.exportState.observe(viewLifecycleOwner) { state ->
            state.handle(
                this,
                onError = { error -> view.doOnPreDraw { showSnackbar(error) } },
                onSuccess = { intent -> startActivity(intent) },
            )
        }

        viewModel.deletePhotoState.observe(viewLifecycleOwner) { state ->
            state.handle(this, onSuccess = { viewModel.refreshRoute() })
        }

        // Feedback actions use handleAction and reload the route on success.
        viewModel.feedbackState.observe(viewLifecycleOwner) { state ->
            state.handleAction(this, onSuccess = { viewModel.refreshRoute() })
        }
    }

    /**
     * A private route is shared through sharedPrivateUrl and any other through sharedUrl. A
     * private route whose private URL is null or blank gets an explanation dialog instead of the
     * share sheet.
     */
    private fun shareRoute() {
        val isPrivate = route?.isPrivate == true
        if (isPrivate && route?.sharedPrivateUrl.isNullOrBlank()) {
            navigate(
                RouteDetailsFragmentDirections.actionToMessageDialog(
                    messageRes = R.string.route_private_share_unavailable,
                    positiveButtonRes = R.string.ok,
                ),
            )
            return
        }
        // The chooser offers apps that accept plain text, with the share subject and the chosen
        // URL as text.
        ShareCompat.IntentBuilder(requireContext())
            .setSubject(getString(R.string.share_subject))
            .setText(if (route?.isPrivate == true) route?.sharedPrivateUrl else route?.sharedUrl)
            .setType("text/plain")
            .setChooserTitle(R.string.share_with)
            .startChooser()
    }

    /**
     * Builds a multi-choice dialog from viewModel.folders, checking folders whose id is in
     * routeFolders; folders [A(1), B(2)] with route folder ids [2] give checked [false, true].
     * Until folders has a value no dialog opens. Chosen indices come back to the REQUEST_FOLDERS
     * listener, which maps them onto the folders list in the same order.
     */
    private fun showFoldersDialog() {
        val folders = viewModel.folders.value ?: return
        val routeFolderIds = viewModel.routeFolders.map { it.id }
        navigate(
            RouteDetailsFragmentDirections.actionToListDialog(
                titleRes = R.string.route_folders_title,
                messageRes = R.string.route_folders_message,
                negativeButtonRes = R.string.cancel,
                neutralButtonRes = R.string.route_folders_create,
                items = folders.map { it.name }.toTypedArray(),
                checkedItems = folders.map { routeFolderIds.contains(it.id) }.toBooleanArray(),
                requestCode = REQUEST_FOLDERS,
            ),
        )
    }

    /**
     * Fills the map, tab badges, header, stats, texts, photos and trace stats from route, and
     * places the cursor at the profile start after layout. Called from loadMapIfReady, so it runs
     * again whenever routeState delivers a new route with the map ready.
     */
    private fun bindRoute() {
        // Reading viewLifecycleOwner without a view throws, hence the view check.
        if (view != null) {
            // keeps the export targets loaded
            viewModel.exportShareTargets.observe(viewLifecycleOwner) { }
        }

        // map
        val mapRoute = BaseMapRouteFragment.MapRoute(
            "route",
            route?.polyline.orEmpty().toMutableList(),
            viewModel.routeColor,
            viewModel.routeWidth,
            true,
            hasStart = true,
            hasEnd = true,
            startName = route?.startLocation?.name,
            endName = route?.endLocation?.name,
        )
        // The new map route starts with cursor and labels off; labels are turned on by the
        // fullscreen observer.
        mapRoute.setCursorVisible(false)
        mapRoute.setLabelsVisible(false)

        // POIs are passed as a set, so duplicates are dropped.
        addMapRoute(mapRoute, route?.poiList?.toSet())

        // tab badges
        binding.tabLayout.getTabAt(1)?.orCreateBadge?.apply {
            // The badge moves left by 10 dp in pixels, e.g. density 3.0 gives −30 px. The photos
            // tab counts the route's media, 0 when none.
            horizontalOffset = -(resources.displayMetrics.density * 10).roundToInt()
            number = route?.medias?.size ?: 0
        }

        if (args.routeType == RouteType.ROUTE) {
            binding.tabLayout.getTabAt(2)?.orCreateBadge?.apply {
                horizontalOffset = -(resources.displayMetrics.density * 10).roundToInt()
                // The feedback count prefers the paging total, then the route's comment count,
                // then 0.
                number = viewModel.feedbackMeta?.total ?: route?.nbComment ?: 0
            }
        }

        // The title falls back to the untitled string when the name is null, empty or only
        // whitespace.
        val title = route?.name?.trim()
        binding.widgetHeader.title.text = if (title.isNullOrBlank()) getString(R.string.route_untitled) else title
        // In preview the location line shows the route name instead of the formatted location.
        binding.location.text = if (args.isPreview) {
            route?.name ?: ""
        } else {
            route?.getFormattedLocation(requireContext())
        }

        // sport icon
        val activity = if (!args.isPreview) {
            // The icon is looked up by id among RouteActivity values; no match or a preview hides
            // it. The drawable is mutated before the white filter so other users of the same
            // drawable keep their color.
            RouteActivity.values().firstOrNull { it.id == route?.activity?.id }
        } else {
            null
        }
        if (activity != null) {
            binding.activity.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), activity.iconRes)?.mutate()?.apply {
                    colorFilter = PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                },
            )
        } else {
            binding.activity.isVisible = false
        }

        if (args.routeType == RouteType.ROUTE && !args.isPreview) {
            val routeId = route?.id
            if (routeId != null) {
                // Routes outside preview show their id with a # prefix, e.g. 42 gives "#42";
                // traces and previews show the creation time in the route's zone or the device
                // zone. A missing value hides the line.
                binding.idDate.text = "#%s".format(routeId)
            } else {
                binding.idDate.isVisible = false
            }
        } else {
            val createdAt = route?.createdAt
            if (createdAt != null) {
                binding.idDate.text = createdAt.formatDateTime(route?.zoneId ?: ZoneId.systemDefault())
            } else {
                binding.idDate.isVisible = false
            }
        }

        // Rating defaults to 0 and shows only when the route reports a rating.
        binding.rating.rating = route?.rateAverage ?: 0f
        binding.rating.isVisible = route?.hasRating == true
        binding.privacyPolicy.isVisible = route?.isPrivate == true

        // Both logo views start hidden. With a logo URL the layout is made invisible, keeping its
        // space, and the target gets two callbacks: one keeps the layout invisible, the other
        // hides both the logo and its layout.
        binding.sponsorLogo.isVisible = false
        binding.sponsorLogoLayout.isVisible = false
        route?.trademark?.logoSrc?.let { logoSrc ->
            binding.sponsorLogoLayout.isInvisible = true
            val request = ImageRequest.Builder(requireContext()).data(logoSrc)
            val target = VisibilityImageTarget(
                binding.sponsorLogo,
                { binding.sponsorLogoLayout.isInvisible = true },
                {
                    binding.sponsorLogo.isVisible = false
                    binding.sponsorLogoLayout.isVisible = false
                },
            )
            routeStateTracker = target
            // The Disposable is kept so onDestroyView can cancel the load; hardware bitmaps are
            // turned off for this request.
            downloadObserverHandle = imageLoader.enqueue(request.target(target).allowHardware(false).build())
        }

        // distance
        route?.length?.let { length ->
            binding.data0.binding.label.setText(R.string.route_stat_distance)
            // The formatters return HTML markup, so values are parsed into styled text before
            // display.
            binding.data0.binding.value.text = HtmlCompat.fromHtml(
                length.toLong().formatDistance(viewModel.systemUnit, UnitPolicy.VISIBLE_SMALL),
                HtmlCompat.FROM_HTML_MODE_COMPACT,
            )
        } ?: run {
            // A stat slot is only hidden when its value is missing; bindRoute does not set any
            // slot visible again.
            binding.data0.isVisible = false
        }

        // Routes fill data0 to data2 with distance, ascent and descent and hide data3 to data7;
        // traces use all eight slots.
        if (args.routeType == RouteType.ROUTE) {
            route?.elevation?.ascent?.let { ascent ->
                binding.data1.binding.label.setText(R.string.route_stat_ascent)
                binding.data1.binding.value.text = HtmlCompat.fromHtml(
                    ascent.toLong().formatElevation(viewModel.systemUnit, UnitPolicy.VISIBLE_SMALL),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                )
            } ?: run {
                binding.data1.isVisible = false
            }
            route?.elevation?.descent?.let { descent ->
                binding.data2.binding.label.setText(R.string.route_stat_descent)
                binding.data2.binding.value.text = HtmlCompat.fromHtml(
                    descent.toLong().formatElevation(viewModel.systemUnit, UnitPolicy.VISIBLE_SMALL),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                )
            } ?: run {
                binding.data2.isVisible = false
            }
            binding.data3.isVisible = false
            binding.data4.isVisible = false
            binding.data5.isVisible = false
            binding.data6.isVisible = false
            binding.data7.isVisible = false
        } else {
            route?.duration?.let { duration ->
                binding.data1.binding.label.setText(R.string.route_stat_duration)
                // The value is multiplied by 1000 before formatDuration, e.g. 90 becomes 90000.
                binding.data1.binding.value.text = (duration.toLong() * 1000).formatDuration()
            } ?: run {
                binding.data1.isVisible = false
            }
            route?.speedAvg?.let { speedAvg ->
                binding.data2.binding.label.setText(R.string.route_stat_speed_avg)
                binding.data2.binding.value.text = HtmlCompat.fromHtml(
                    speedAvg.toFloat().formatSpeed(viewModel.systemUnit, UnitPolicy.VISIBLE_SMALL),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                )
            } ?: run {
                binding.data2.isVisible = false
            }
            route?.speedMax?.let { speedMax ->
                binding.data3.binding.label.setText(R.string.route_stat_speed_max)
                binding.data3.binding.value.text = HtmlCompat.fromHtml(
                    speedMax.toFloat().formatSpeed(viewModel.systemUnit, UnitPolicy.VISIBLE_SMALL),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                )
            } ?: run {
                binding.data3.isVisible = false
            }
            route?.elevation?.minOrNull?.let { min ->
                binding.data4.binding.label.setText(R.string.route_stat_altitude_min)
                binding.data4.binding.value.text = HtmlCompat.fromHtml(
                    min.toLong().formatElevation(viewModel.systemUnit, UnitPolicy.VISIBLE_SMALL),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                )
            } ?: run {
                binding.data4.isVisible = false
            }
            route?.elevation?.max?.let { max ->
                binding.data5.binding.label.setText(R.string.route_stat_altitude_max)
                binding.data5.binding.value.text = HtmlCompat.fromHtml(
                    max.toLong().formatElevation(viewModel.systemUnit, UnitPolicy.VISIBLE_SMALL),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                )
            } ?: run {
                binding.data5.isVisible = false
            }
            route?.elevation?.ascent?.let { ascent ->
                binding.data6.binding.label.setText(R.string.route_stat_ascent)
                binding.data6.binding.value.text = HtmlCompat.fromHtml(
                    ascent.toLong().formatElevation(viewModel.systemUnit, UnitPolicy.VISIBLE_SMALL),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                )
            } ?: run {
                binding.data6.isVisible = false
            }
            route?.elevation?.descent?.let { descent ->
                binding.data7.binding.label.setText(R.string.route_stat_descent)
                binding.data7.binding.value.text = HtmlCompat.fromHtml(
                    descent.toLong().formatElevation(viewModel.systemUnit, UnitPolicy.VISIBLE_SMALL),
                    HtmlCompat.FROM_HTML_MODE_COMPACT,
                )
            } ?: run {
                binding.data7.isVisible = false
            }
        }

        binding.elevationProfile.setRouteElevation(route?.elevation)
        binding.elevationProfileFullscreen.setRouteElevation(route?.elevation)

        // The cursor readout starts with the first elevation sample and no unit suffix; no samples
        // give an empty text.
        binding.elevationCursorValue.text = route?.elevation?.elevations?.firstOrNull()
            ?.formatElevation(viewModel.systemUnit, UnitPolicy.NONE) ?: ""

        if (route?.isTestedByUser == true) {
            // An icon glyph and a space are prepended; the span covers only index 0, the glyph,
            // giving it the icon font, while the rest is the parsed HTML string. Without the
            // tested flag the text is left as it was.
            binding.tested.text = SpannableStringBuilder().apply {
                append("\uf00c ")
                val typeface = ResourcesCompat.getFont(requireContext(), R.font.fontawesome)
                setSpan(CustomTypefaceSpan(typeface), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(HtmlCompat.fromHtml(getString(R.string.route_tested), HtmlCompat.FROM_HTML_MODE_COMPACT))
            }
        }

        // The {date} placeholder in the resource is replaced with the formatted creation date; no
        // date hides the line.
        route?.createdAt?.formatDate()?.let { date ->
            binding.updated.text = SpannableStringBuilder().apply {
                append("\uf274 ")
                val typeface = ResourcesCompat.getFont(requireContext(), R.font.fontawesome)
                setSpan(CustomTypefaceSpan(typeface), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(
                    HtmlCompat.fromHtml(
                        getString(R.string.route_updated_the).replace("{date}", date),
                        HtmlCompat.FROM_HTML_MODE_COMPACT,
                    ),
                )
            }
        } ?: run {
            binding.updated.isVisible = false
        }
        // The updated line stays visible only when a date exists, outside preview, and not for
        // traces.
        binding.updated.isVisible = binding.updated.isVisible && !args.isPreview && args.routeType != RouteType.TRACE

        // tested is also shown when only the updated line is visible.
        binding.tested.isVisible = route?.isTestedByUser == true || binding.updated.isVisible

        route?.description?.let { description ->
            if (!description.isBlank()) {
                // The description is parsed as HTML; a null or blank description hides the view.
                binding.description.text = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT)
            } else {
                binding.description.isVisible = false
            }
        } ?: run {
            binding.description.isVisible = false
        }

        // media
        val adapter = PhotoAdapter()
        // A new PhotoAdapter replaces the adapter on every bind before receiving the media list.
        binding.photoList.adapter = adapter
        val medias = route?.medias ?: emptyList()
        adapter.submitList(medias)

        binding.emptyStatePhoto.binding.message.text = getString(R.string.route_photos_empty)
        // The empty photo state shows only when the route has no media.
        if (medias.isEmpty()) {
            binding.emptyStatePhoto.show(false)
        } else {
            binding.emptyStatePhoto.hide(false)
        }
        // Runs after the message above is set, so its owner-aware text replaces it.
        updatePhotoControls()

        // Traces put grouped stats on the third page once traceStats is available; without it the
        // list keeps its adapter.
        if (args.routeType == RouteType.TRACE) {
            viewModel.traceStats?.let { traceStats ->
                binding.feedbackStatsList.adapter = StatsAdapter(StatsAdapter.fromStats(traceStats))
            }
        }

        // set cursor to start
        view?.doOnPreDraw { moveCursor(0f, false) }
    }

    /**
     * Called from setupGoogleMap and from each routeState success, it binds only when the map and
     * route are both present, so whichever arrives second triggers the first bind. Padding is
     * applied after the next layout.
     */
    private fun loadMapIfReady() {
        if (route != null && googleMapReady) {
            hideLoader()
            bindRoute()
            view?.doOnPreDraw { updateCompass() }
        }
    }

    /**
     * Owners see the add-photo and edit buttons; non-owners outside preview see report. Owners of
     * a ROUTE get the add hint appended after a blank line in the empty photo message.
     */
    private fun updatePhotoControls() {
        binding.addPhotoButton.isVisible = viewModel.isOwner
        binding.reportButton.isVisible = !viewModel.isOwner && !args.isPreview
        binding.widgetHeader.actionButton.isVisible = viewModel.isOwner

        binding.emptyStatePhoto.binding.message.text = if (viewModel.isOwner && args.routeType == RouteType.ROUTE) {
            "%s\n\n%s".format(
                getString(R.string.route_photos_empty),
                getString(R.string.route_photos_add_hint),
            )
        } else {
            getString(R.string.route_photos_empty)
        }
    }

    /**
     * Checked in order: a running download shows a snackbar with a cancel action, a finished one
     * shows an info snackbar, and otherwise the layer dialog leads to the download choice.
     */
    private fun showSaveSnackbar() {
        when {
            viewModel.isDownloading -> {
                Snackbar.make(requireView(), R.string.route_download_in_progress, Snackbar.LENGTH_LONG)
                    .apply {
                        setAction(R.string.cancel) {
                            viewModel.cancelDownload()
                        }
                        show()
                    }
            }
            viewModel.isDownloaded -> {
                Snackbar.make(requireView(), R.string.route_already_downloaded, Snackbar.LENGTH_LONG).show()
            }
            else -> {
                showLayerLabel()
            }
        }
    }

    /**
     * Hands the elevation samples and their interval to the map route before the first move, so
     * the cursor can be placed; a missing interval becomes 0.
     */
    private fun onTouchDown(x: Float) {
        findMapRoute("route")?.setElevations(
            route?.elevation?.elevations,
            route?.elevation?.interval?.toLong() ?: 0L,
        )
        onTouchMove(x)
    }

    /**
     * Turns a touch x into a fraction of the profile width: x is clamped to profileRect, then
     * measured from its left. With left 100 and width 400, x 300 gives 0.5, x 50 gives 0 and x 700
     * gives 1.
     */
    private fun onTouchMove(x: Float) {
        val profileRect = binding.elevationProfileFullscreen.profileRect
        moveCursor(
            (x.coerceAtLeast(profileRect.left).coerceAtMost(profileRect.right) - profileRect.left) /
                profileRect.width(),
        )
    }

    /**
     * Clears the elevations and hides the map cursor when the drag ends; with no map route it does
     * nothing.
     */
    private fun onTouchUp() {
        val track = findMapRoute("route") ?: return
        track.setElevations(null)
        track.setCursorVisible(false)
    }

    /**
     * A null list or a null LiveData from uploadPhotos does nothing; otherwise the upload state is
     * observed with the view lifecycle and passed to the shared handler.
     */
    private fun onFeedbackResult(uris: List<Uri>?) {
        if (uris != null) {
            viewModel.uploadPhotos(uris)?.observe(viewLifecycleOwner) { state ->
                state.handle(this)
            }
        }
    }

    /** Google Map */
    private fun computeRouteBounds(): LatLngBounds? {
        // A missing or empty polyline gives null, since LatLngBounds.Builder.build throws when no
        // point was included.
        return if ((route?.polyline?.size ?: 0) > 0) {
            LatLngBounds.Builder().apply {
                route?.polyline?.forEach { latLng ->
                    include(latLng)
                }
            }.build()
        } else {
            null
        }
    }

    /** Focus map on route */
    private fun zoomToRoute(animate: Boolean) {
        // Without bounds the camera is not moved.
        val bounds = computeRouteBounds() ?: return
        moveCamera(bounds, animate)
    }

    /**
     * Places the profile cursor at fraction x, centred on its own width: left 100, width 400, x
     * 0.25 and cursor width 20 give 100 + 100 − 10 = 190. With animateTrack it also finds the map
     * point at x, shows its elevation and moves the camera there without animation.
     */
    private fun moveCursor(
        x: Float,
        animateTrack: Boolean = true,
    ) {
        val profileRect = binding.elevationProfileFullscreen.profileRect
        binding.profileCursor.translationX =
            profileRect.left + profileRect.width() * x - binding.profileCursor.width / 2f
        // position GMap marker on profile
        val track = findMapRoute("route")
        if (track != null && animateTrack) {
            // When the map route has no point at x, the elevation text and camera are left
            // unchanged.
            val latLng = track.getLatLngAt(x) ?: return
            val polylineSize = route?.polyline?.size ?: 0
            var elevationsSize = route?.elevation?.elevations?.size ?: 0
            // The point is found by equality in the polyline; when absent, the elevation text
            // becomes empty.
            var index = route?.polyline?.indexOf(latLng) ?: -1
            var elevationText = ""
            if (index >= 0) {
                val elevations = route?.elevation?.elevations
                if (elevations != null) {
                    // elevation profile may contain fewer values than the polyline
                    if (polylineSize != elevationsSize) {
                        // When sizes differ the index is recomputed from x over the last elevation
                        // index, e.g. 101 samples at x 0.3 give round(100 × 0.3) = 30. getOrNull
                        // turns any out-of-range index into no text.
                        elevationsSize--
                        index = (elevationsSize * x).roundToInt()
                    }
                    val elevation = elevations.getOrNull(index)
                    if (elevation != null) {
                        // Imperial shows the value converted to whole feet; metric shows the
                        // stored value unchanged.
                        elevationText = if (viewModel.systemUnit == SystemUnit.IMPERIAL) {
                            elevation.metersToFeet().roundToLong().toString()
                        } else {
                            elevation.toString()
                        }
                    }
                }
            }
            binding.elevationCursorValue.text = elevationText
            moveCameraTo(latLng, animate = false)
        }
    }

    /**
     * Slides the three pages horizontally: page i sits at (i − item) root widths, so item 1 on a
     * 1080 px root puts details at −1080, photos at 0 and feedback or stats at 1080. In fullscreen
     * it only selects the first tab and returns.
     */
    private fun showPage(
        item: Int,
        animate: Boolean = false,
    ) {
        if (viewModel.isFullscreen) {
            binding.tabLayout.selectTab(binding.tabLayout.getTabAt(0))
            return
        }

        viewModel.setSelectedPage(item)

        // All three pages are made visible so the outgoing and incoming pages both show during the
        // slide; applyPagerState hides the off-screen ones afterwards.
        binding.detailsContainer.isVisible = true
        binding.photoListContainer.isVisible = true
        binding.feedbackStatsListContainer.isVisible = true

        // Pending animations are cancelled first, and the old end listener is removed before
        // cancel, because a cancelled animator still reports its end and would otherwise apply a
        // stale page state.
        binding.detailsContainer.animate().cancel()
        binding.photoListContainer.animate().cancel()
        binding.feedbackStatsListContainer.animate().setListener(null).cancel()

        if (animate) {
            binding.detailsContainer.animate()
                .translationX(binding.root.width * -item.toFloat())
                .setDuration(animationDuration)
            binding.photoListContainer.animate()
                .translationX(binding.root.width.toFloat() * (1 - item))
                .setDuration(animationDuration)
            binding.feedbackStatsListContainer.animate()
                .translationX(binding.root.width.toFloat() * (2 - item))
                .setDuration(animationDuration)
                .setListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            applyPagerState(item)
                        }
                    },
                )
        } else {
            binding.detailsContainer.translationX = binding.root.width * -item.toFloat()
            binding.photoListContainer.translationX = binding.root.width.toFloat() * (1 - item)
            binding.feedbackStatsListContainer.translationX = binding.root.width.toFloat() * (2 - item)

            applyPagerState(item)
        }

        // Opening page 2 reloads the feedback; for traces feedbackAdapter is null and nothing
        // happens.
        if (item == 2) {
            feedbackAdapter?.refresh()
        }
    }

    /**
     * Hides the two pages not at position; positions other than 0, 1 and 2 change nothing. Page 2
     * also shows addFeedbackButton for routes.
     */
    private fun applyPagerState(position: Int) {
        when (position) {
            0 -> {
                binding.photoListContainer.isVisible = false
                binding.feedbackStatsListContainer.isVisible = false
            }
            1 -> {
                binding.detailsContainer.isVisible = false
                binding.feedbackStatsListContainer.isVisible = false
            }
            2 -> {
                binding.detailsContainer.isVisible = false
                binding.photoListContainer.isVisible = false
                if (args.routeType == RouteType.ROUTE) {
                    binding.addFeedbackButton.show()
                }
            }
        }
    }

    /**
     * Stores the system-bar insets for updateCompass, sets the status bar placeholder height to
     * the top inset, and recomputes padding after the card container's next layout.
     */
    private fun onInsetsChanged(insets: WindowInsetsCompat) {
        insetsValue = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // status bar placeholder height
        binding.systemStatusBar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            insetsValue?.let { height = it.top }
        }
        binding.cardViewContainer.doOnPreDraw { updateCompass() }
    }

    private fun onRefresh() {
        feedbackAdapter?.refresh()
    }

    /**
     * Style and layer changes need no action on this screen.
     */
    override fun onMapStyleChanged() {}

    override fun onMapLayersChanged() {}

    /**
     * These overrides hand the base map fragment the controls of this layout.
     */
    override fun attributionView(): TextView = binding.attribution

    override fun compassView(): CompassView = binding.compass

    override fun fullscreenButton(): MaterialButton = binding.fullscreenButton

    override fun googleWatermark(): ImageView = binding.googleWatermark

    override fun mapContainer(): FragmentContainerView = binding.mapFragment

    override fun mapScaleView(): MapScaleView = binding.mapScale

    override fun myLocationButton(): MaterialButton? = materialButton

    override fun tileProviderButton(): MaterialButton = binding.tileProviderButton

    override fun zoomInButton(): MaterialButton = binding.zoomInButton

    override fun zoomOutButton(): MaterialButton = binding.zoomOutButton

    /**
     * Request codes are drawn at random when the class loads, so they stay fixed for the process
     * but differ between runs; dialog results are routed by comparing against them.
     */
    companion object {
        private val REQUEST_DOWNLOAD_CONFIRM = Random.nextInt()
        private val REQUEST_DOWNLOAD_TILES = Random.nextInt()
        private val REQUEST_FOLDERS = Random.nextInt()
        private val REQUEST_FOLDER_NAME = Random.nextInt()
    }

    // UI adapters

    private class FeedbackAdapter : PagingDataAdapter<RouteFeedback, FeedbackViewHolder>(
        object : DiffUtil.ItemCallback<RouteFeedback>() {
            /**
             * Feedback rows match by id and are redrawn only when equals reports a change.
             */
            override fun areContentsTheSame(oldItem: RouteFeedback, newItem: RouteFeedback) =
                oldItem == newItem

            override fun areItemsTheSame(oldItem: RouteFeedback, newItem: RouteFeedback) =
                oldItem.id == newItem.id
        },
    ) {
        override fun onBindViewHolder(holder: FeedbackViewHolder, position: Int) {
            // getItem returns null for a placeholder; bind then only hides the rating.
            holder.bindItem(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackViewHolder {
            val itemBinding = ItemRouteFeedbackBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return FeedbackViewHolder(itemBinding)
        }
    }

    private class FeedbackViewHolder(
        private val itemRouteFeedbackBinding: ItemRouteFeedbackBinding,
    ) : BaseViewHolder<RouteFeedback>(itemRouteFeedbackBinding.root) {

        override fun bind() {
            // Rating visibility is set before the null check so a placeholder row hides it.
            itemRouteFeedbackBinding.routeRating.isVisible = item?.rate != null
            val feedback = item ?: return
            itemRouteFeedbackBinding.routeRating.rating = item?.rate ?: 0f
            // First name and relative time are joined by a bullet; a missing first name gives e.g.
            // " • 5 minutes ago", with times given at a minimum resolution of one minute.
            itemRouteFeedbackBinding.authorDate.text = "%s \u2022 %s".format(
                feedback.author.firstname ?: "",
                DateUtils.getRelativeTimeSpanString(
                    feedback.createdAt.toEpochMilli(),
                    System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS,
                ),
            )
            itemRouteFeedbackBinding.comment.text = feedback.comment
        }
    }

    /**
     * Adds read-URI permission to the picker intent that GetMultipleContents builds for the given
     * MIME type.
     */
    private class AddFlagsContract : ActivityResultContracts.GetMultipleContents() {
        override fun createIntent(context: Context, input: String): Intent {
            return super.createIntent(context, input).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
    }

    private inner class PhotoAdapter : BaseListAdapter<Media>(
        object : DiffUtil.ItemCallback<Media>() {
            /**
             * Photos match by id and count as unchanged while the thumbnail URL is equal, so
             * changes to other fields do not rebind a photo.
             */
            override fun areContentsTheSame(oldItem: Media, newItem: Media) =
                oldItem.urlThumbnail == newItem.urlThumbnail

            override fun areItemsTheSame(oldItem: Media, newItem: Media) =
                oldItem.id == newItem.id
        },
    ) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
            val itemBinding = ItemPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PhotoViewHolder(itemBinding)
        }
    }

    /**
     * Inner, so openPhoto can read the fragment's route, viewModel, args and binding.
     */
    private inner class PhotoViewHolder(
        private val itemBinding: ItemPhotoBinding,
    ) : BaseViewHolder<Media>(itemBinding.root) {

        /**
         * Pending thumbnail load, disposed before each rebind and on detach so a recycled view
         * does not receive an older image.
         */
        private var imageRequest: Disposable? = null

        init {
            itemBinding.button.isVisible = false
            itemBinding.image.setOnClickListener { openPhoto() }
        }

        /**
         * Opens the viewer with the adapter's whole current list and this holder's position so it
         * can page between photos; a route without id passes 0. The image is the shared element,
         * matched by the transition name set in bind.
         */
        private fun openPhoto() {
            val routeId = route?.id ?: 0L
            val editable = viewModel.isOwner
            val adapter = binding.photoList.adapter as PhotoAdapter
            val medias = adapter.currentList
            val image = itemBinding.image
            navigateWithExtras(
                AppDirections.photoViewerFragment(
                    args.routeType,
                    routeId,
                    editable,
                    medias.toTypedArray(),
                    bindingAdapterPosition,
                    0,
                ),
                FragmentNavigatorExtras(image to image.transitionName),
            )
        }

        override fun bind() {
            val media = item ?: return
            // The transition name is the media id, which must match the name used by the viewer
            // for the shared element.
            itemBinding.image.transitionName = media.id?.toString()
            imageRequest?.dispose()
            val image = itemBinding.image
            val imageLoader = Coil.imageLoader(image.context)
            val request = ImageRequest.Builder(image.context).data(media.urlThumbnail).target(image)
            request.allowHardware(false)
            request.placeholder(R.drawable.photo_placeholder)
            request.memoryCacheKey(media.id?.toString() ?: "")
            imageRequest = imageLoader.enqueue(request.build())
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            // Detaching cancels the load; bind starts a new one when the view is bound again.
            imageRequest?.dispose()
        }
    }

    /**
     * The adapter gives this holder only STAT rows, which the cast relies on; a null item returns
     * without binding.
     */
    private class StatViewHolder(
        private val itemRouteStatBinding: ItemRouteStatBinding,
    ) : BaseViewHolder<StatsAdapter.Row>(itemRouteStatBinding.root) {

        override fun bind() {
            val row = item as StatsAdapter.Row.RowStat? ?: return
            itemRouteStatBinding.label.text = row.stat.label
            // The stat icon goes at the start of the label with no other drawables; the value is
            // parsed as HTML.
            itemRouteStatBinding.label.setCompoundDrawablesRelativeWithIntrinsicBounds(row.stat.iconRes, 0, 0, 0)
            itemRouteStatBinding.value.text = HtmlCompat.fromHtml(row.stat.value, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    }

    /**
     * Static list of header and stat rows. The view type is the Type ordinal, so HEADER rows get
     * StatsHeaderViewHolder and every other row StatViewHolder.
     */
    private class StatsAdapter(items: List<Row>) : BaseStaticAdapter<StatsAdapter.Row>(items) {

        init {
            // Stable ids hold because fromStats gives every row a distinct id.
            setHasStableIds(true)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Row> {
            return if (viewType == Type.HEADER.ordinal) {
                val headerBinding = ItemRouteStatsHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                StatsHeaderViewHolder(headerBinding)
            } else {
                val statBinding = ItemRouteStatBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false,
                )
                StatViewHolder(statBinding)
            }
        }

        override fun getItemId(position: Int): Long = items[position].id

        override fun getItemViewType(position: Int): Int = items[position].type.ordinal

        sealed class Row(val id: Long, val type: Type) {

            data class RowHeader(val headerId: Long, val title: String) : Row(headerId, Type.HEADER)

            data class RowStat(val statId: Long, val stat: RouteDetailsViewModel.Stat) : Row(statId, Type.STAT)
        }

        companion object {
            /** Groups the stats by category, each group led by a header row */
            fun fromStats(list: List<RouteDetailsViewModel.Stat>): List<Row> {
                var nextId = 0L
                return list.groupBy { it.category }.flatMap { (category, stats) ->
                    mutableListOf<Row>(Row.RowHeader(nextId++, category)).apply {
                        // groupBy keeps the order in which each category first appears. Every
                        // row gets a distinct id in list order. For example, [A(X), B(Y), C(X)]
                        // becomes [Header X(0), A(1), C(2), Header Y(3), B(4)]. An empty list
                        // gives no rows.
                        addAll(stats.map { stat -> Row.RowStat(nextId++, stat) })
                    }
                }
            }
        }

        /**
         * The ordinal doubles as the RecyclerView view type, so reordering these changes which
         * holder each type maps to.
         */
        enum class Type {
            HEADER,
            STAT,
        }
    }

    private class StatsHeaderViewHolder(
        private val itemRouteStatsHeaderBinding: ItemRouteStatsHeaderBinding,
    ) : BaseViewHolder<StatsAdapter.Row>(itemRouteStatsHeaderBinding.root) {

        /**
         * Shows the header title; a null item clears the text.
         */
        override fun bind() {
            itemRouteStatsHeaderBinding.title.text = (item as StatsAdapter.Row.RowHeader?)?.title
        }
    }
}
