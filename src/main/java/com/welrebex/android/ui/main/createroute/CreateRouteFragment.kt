/*
 * Drives a map screen that either builds a new route from waypoints or, when the gpxUri argument
 * is set, shows routes without the editing controls. onViewCreated wires the header, footer and
 * map buttons to the view model and observes its LiveData. From that data it redraws one map layer
 * per computed route, fills a pager with each route's figures, and toggles fullscreen. Dialog
 * results return through listeners keyed by the companion's request keys. Leaving the screen
 * always goes through confirmExit. Each pager page subscribes to view model data while attached
 * and unsubscribes when detached.
 */
package com.welrebex.android.ui.main.createroute

import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TooltipCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.view.marginBottom
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.button.MaterialButton
import com.google.android.material.transition.MaterialFadeThrough
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.welrebex.android.R
import com.welrebex.android.data.model.Capabilities
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteShapeMode
import com.welrebex.android.data.model.RouteShapeWaypointType
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.databinding.FragmentCreateRouteBinding
import com.welrebex.android.databinding.ItemRouteDataBinding
import com.welrebex.android.ui.common.dialog.EditSaveType
import com.welrebex.android.ui.common.dialog.setResultListener as setEditSaveResultListener
import com.welrebex.android.ui.common.widget.CompassView
import com.welrebex.android.ui.main.map.widget.MapAutoRecenter

import dagger.hilt.android.AndroidEntryPoint

import dev.chrisbanes.insetter.applyInsetter

import app.ui.map.setPositiveListener as setConfirmDialogListener
import app.ui.map.setOnClickExplorerListener as setInfoDialogActionListener
import app.ui.map.setOnClickTextListener as setInfoDialogDismissListener

import app.util.formatDistance
import app.util.formatDuration
import app.util.formatElevation
import app.util.formatInstant
import app.util.navigateFromFragment as navigateTo
import app.util.pickColor
import app.util.popBackStackFromFragment as popBackStack
import app.util.viewBinding

import java.time.Instant
import java.time.format.FormatStyle

import javax.inject.Inject

import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.random.Random

import app.map.RouteOverlay as RouteLayer

import adapter.BaseListAdapter
import adapter.BaseViewHolder

import app.route.ui.CreateRouteFragmentArgs
import app.route.ui.CreateRouteViewModel

import app.route.mode.setRouteModeResultListener as setRouteShapeModeResultListener

import app.loadstate.AsyncState
import app.loadstate.doOnState
import app.loadstate.LoadState
import app.loadstate.dispatch
import app.util.boundsOf

@AndroidEntryPoint
class CreateRouteFragment : CreateRouteFragmentBase(R.layout.fragment_create_route) {

    /**
     * Each key is drawn with Random.nextInt once, when the class is first loaded, so it stays
     * fixed for every fragment instance in the process. Each one pairs a navigation call with a
     * listener registered in onViewCreated. fullscreenRequestKey tags the exit confirmation dialog
     * opened by confirmExit. navigateRequestKey serves both the information dialog's action and
     * its dismissal.
     */
    companion object {
        private val fullscreenRequestKey = Random.nextInt()
        private val shapeModeRequestKey = Random.nextInt()
        private val saveRequestKey = Random.nextInt()
        private val navigateRequestKey = Random.nextInt()
    }

    private val binding by viewBinding(FragmentCreateRouteBinding::bind)

    /**
     * A null gpxUri in these arguments selects create mode everywhere below: editing controls
     * shown, exit confirmation possible, waypoint markers drawn.
     */
    private val routeArgs by navArgs<CreateRouteFragmentArgs>()

    override val viewModel: CreateRouteViewModel by viewModels()

    /**
     * This layout has no compass, auto-recenter or zoom buttons, so these overrides are null and
     * isCompassAvailable is false. The getter-backed views are read from the binding on each
     * access.
     */
    override val compassView: CompassView? = null
    override val snapshotView: ImageView
        get() = binding.mapCapture
    override val mapView: MapView
        get() = binding.mapView
    override val recenter: MapAutoRecenter? = null
    override val tileProviderButton: MaterialButton
        get() = binding.tileProviderButton
    override val zoomInButton: MaterialButton? = null
    override val zoomOutButton: MaterialButton? = null
    override val isCompassAvailable: Boolean = false
    override val myLocationButton: MaterialButton
        get() = binding.myLocationButton

    @Inject
    lateinit var firebaseCrashlytics: FirebaseCrashlytics

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Runs after the base map setup. It keeps the pager page and the highlighted map layer in step
     * with the selected index. Layer ids are pager indices as strings, so index 1 selects layer
     * "1" and deselects the rest.
     */
    override fun setupMap() {
        super.setupMap()

        viewModel.selectedRouteIndexData
            .observe(viewLifecycleOwner) { index ->
                binding.pagerRouteData.currentItem = index

                // Update selected routes
                for (route in routes) {
                    route.isSelected = route.id == index.toString()
                }

                // Zoom to active route
                if (routeArgs.gpxUri != null) {
                    // Deferring to the next pre-draw lets fitBounds run once the view has a size.
                    // A missing route list, an index past its end or a route without a polyline
                    // skips the zoom.
                    requireView().doOnPreDraw {
                        viewModel.savedRoutes.value?.getOrNull(index)?.polyline?.boundsOf()?.let { fitBounds(it, 0f, 0f, 0f, 0f, null) }
                    }
                }
            }
    }

    /**
     * The hint appears on every resume while auto-save is disabled in create mode. It is not
     * limited to the first visit.
     */
    override fun onResume() {
        super.onResume()

        // Highlight fullscreen button once it is laid out
        if (viewModel.isAutoSaveDisabled && routeArgs.gpxUri == null) {
            // The tooltip is set, then shown through a long click, only once the button is laid
            // out, so it anchors to the button's real position.
            binding.fullscreenButton.doOnPreDraw { button ->
                TooltipCompat.setTooltipText(button, getString(R.string.route_fullscreen_hint))
                button.performLongClick()
            }
        }
    }

    @Suppress("LongMethod", "ComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enterTransition = MaterialFadeThrough()
        exitTransition = MaterialFadeThrough()

        // Exit once the user confirmed
        setConfirmDialogListener(fullscreenRequestKey) {
            // Passing true skips the waypoint check in confirmExit. The routes file is deleted and
            // the screen popped without asking a second time.
            confirmExit(true)
        }

        // Update routing engine mode
        setRouteShapeModeResultListener(shapeModeRequestKey) {
            viewModel.setRoutingEngineMode(it)
        }

        // Exit on save
        setEditSaveResultListener(saveRequestKey) { saveType ->
            if (saveType == EditSaveType.SAVE_CREATED) {
                // Only a SAVE_CREATED result leaves the screen. The exit waits for this view's
                // next draw after the save dialog returns.
                requireView().doOnPreDraw {
                    confirmExit(true)
                }
            }
        }

        // Open the feature page
        setInfoDialogActionListener(navigateRequestKey) {
            // The feature page slides in over this screen, which stays put. On back, the page
            // slides out to the bottom.
            navigateTo(
                CreateRouteFragmentDirections.actionFeature(Feature.CreateRoute),
                navOptions {
                    anim {
                        enter = R.anim.slide_in
                        exit = R.anim.stay
                        popEnter = R.anim.stay
                        popExit = R.anim.slide_out_to_bottom
                    }
                }
            )
        }

        // Exit when the dialog is dismissed
        setInfoDialogDismissListener(navigateRequestKey) {
            // Dismissing the information dialog leaves the screen directly, with no exit dialog.
            // Its action button opens the feature page instead.
            confirmExit(true)
        }

        // System back pressed
        requireActivity().onBackPressedDispatcher
            .addCallback(
                viewLifecycleOwner,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        confirmExit()
                    }
                }
            )

        // Apply edge to edge
        binding.header.applyInsetter {
            // The header is padded below the status bar and the footer above the navigation bar.
            // navigationBar gets a margin instead, and the fullscreen observer reuses that margin.
            type(statusBars = true) { padding() }
        }
        binding.footer.applyInsetter {
            type(navigationBars = true) { padding() }
        }
        binding.navigationBar.applyInsetter {
            type(navigationBars = true) { margin() }
        }

        // Setup cancel button action
        binding.header.setOnCloseButtonClickListener {
            confirmExit()
        }

        // Disable ok button
        binding.header.binding.button.isEnabled = false

        // Setup ok button action
        binding.header.setOnButtonClickListener {
            // The ok button only reacts once savedRoutes holds a value. It also starts disabled
            // and is enabled by the savedRoutes observer.
            if (viewModel.savedRoutes.value != null) {
                // The default name's "{date}" placeholder is replaced with the current instant in
                // MEDIUM format.
                val name = getString(R.string.route_name_default).replace("{date}", Instant.now().formatInstant(FormatStyle.MEDIUM))
                // The save dialog reports back on saveRequestKey with EditSaveType.SAVE_CREATED,
                // and the listener registered above then exits.
                navigateTo(
                    CreateRouteFragmentDirections.actionSaveRoute(
                        0L,
                        name,
                        -1L,
                        true,
                        "",
                        null,
                        EditSaveType.SAVE_CREATED,
                        saveRequestKey
                    )
                )
            }
        }

        // Setup add button action
        binding.modeButton.isVisible = routeArgs.gpxUri == null
        // Every waypoint editing control is shown only in create mode.
        binding.addAutoButton.isVisible = routeArgs.gpxUri == null
        binding.addManualButton.isVisible = routeArgs.gpxUri == null
        binding.cancelLastButton.isVisible = routeArgs.gpxUri == null
        binding.mapTarget.isVisible = routeArgs.gpxUri == null
        binding.addPointTitle.isVisible = routeArgs.gpxUri == null
        binding.addPointInfo.isVisible = routeArgs.gpxUri == null
        binding.modeButton.setOnClickListener {
            navigateTo(
                CreateRouteFragmentDirections.actionRouteShape(viewModel.getRoutingEngineMode(), shapeModeRequestKey)
            )
        }
        binding.addAutoButton.setOnClickListener {
            // The new waypoint is the map camera's center at tap time. The two add buttons differ
            // only in the waypoint type passed on.
            viewModel.addWaypoint(mapView.getMapboxMap().cameraState.center, RouteShapeWaypointType.AUTO)
        }
        binding.addManualButton.setOnClickListener {
            viewModel.addWaypoint(mapView.getMapboxMap().cameraState.center, RouteShapeWaypointType.MANUAL)
        }

        // Setup cancel last button action
        binding.cancelLastButton.isEnabled = false
        // The button starts disabled. The savedRoutes and gpxRoutes observers enable it from
        // hasWaypoints.
        binding.cancelLastButton.setOnClickListener {
            viewModel.refreshRoute()
        }

        // Setup fullscreen button action
        binding.fullscreenButton.setOnClickListener {
            // Only the view model flag flips here; the fullscreenLiveData observer below applies
            // the layout. Analytics logs only the switch into fullscreen.
            viewModel.isFullscreen = !viewModel.isFullscreen
            if (viewModel.isFullscreen) {
                firebaseAnalytics.logEvent("route_create_fullscreen_mode", Bundle())
            }
        }

        // Setup explorer button action
        binding.explorerButton.setOnClickListener {
            navigateTo(CreateRouteFragmentDirections.actionFinish())
        }

        // Setup help button action
        binding.helpButton.isVisible = routeArgs.gpxUri == null
        binding.helpButton.setOnClickListener {
            navigateTo(CreateRouteFragmentDirections.actionDefault())
        }

        // Setup settings button action (line, average speed: the estimated duration follows it)
        binding.settingsButton.setOnClickListener {
            navigateTo(ActionOnlyNavDirections(R.id.createRouteSettingsDialog))
        }

        // Setup view pager without page animation
        binding.pagerRouteData.setPageTransformer { _, _ -> }

        // Setup content views
        val adapter = RouteDataAdapter()
        // Once the view is laid out, every page is rebound and the dots indicator is redrawn to
        // match the pager.
        view.doOnPreDraw {
            adapter.notifyDataSetChanged()
            binding.dots.refreshDots()
        }
        binding.pagerRouteData.adapter = adapter
        binding.dots.setViewPager2(binding.pagerRouteData)
        binding.pagerRouteData.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                // Swiping selects that route in the view model. selectedRouteIndexData then
                // highlights the matching map layer through the observer in setupMap.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    viewModel.setSelectedRouteIndex(position)
                }
            }
        )

        // Follow routing progress
        viewModel.routeLiveData.observe(viewLifecycleOwner) {
            (it as LoadState).dispatch(
                complete = { binding.addAutoButton.isEnabled = true },
                failed = {
                    binding.addAutoButton.isEnabled = true
                    navigateTo(CreateRouteFragmentDirections.actionInformationDialog(titleId = R.string.route_error_title, message = it.message, buttonTextId = R.string.route_error_explorer, negativeButtonTextId = R.string.close, grant = navigateRequestKey))
                },
                started = { binding.addAutoButton.isEnabled = false }
            )
        }

        // Populate route data
        viewModel.savedRoutes
            .observe(viewLifecycleOwner) { routes ->

                // Add placeholder until user adds waypoints
                if (!viewModel.hasWaypoints()) {
                    // With no waypoints, the pager shows a single empty Route so the figures show
                    // their zero defaults. The dots refresh only after the list is committed.
                    val routeDataAdapter = binding.pagerRouteData.adapter as RouteDataAdapter
                    routeDataAdapter.submitList(listOf(Route())) {
                        binding.dots.refreshDots()
                    }
                    binding.addPointTitle.isVisible = routeArgs.gpxUri == null
                    binding.addPointInfo.isVisible = routeArgs.gpxUri == null
                } else {
                    (binding.pagerRouteData.adapter as RouteDataAdapter).submitList(routes) {
                        // Refreshing in the commit callback makes the dot count match the list the
                        // pager actually holds.
                        binding.dots.refreshDots()
                    }
                }

                // Draw each route, layer ids being the pager indices
                for ((index, route) in routes.withIndex()) {
                    (findRoute(index.toString()) ?: RouteLayer(requireContext(), index.toString(), emptyList(), viewModel.tileProviderIndex.value ?: pickColor(viewModel.routeColors.value, requireContext(), index), viewModel.getPreferenceFloat())
                        .also { addRoute(it) }).setPath(route.polyline)
                }
                // Every layer whose id is outside "0" to "n-1" is dropped. Going from 3 routes to
                // 2 removes layer "2", and an empty list removes all layers.
                removeRoutesExcept(*routes.indices.map { it.toString() }.toTypedArray())

                // Waypoint counts drive explorer visibility too
                viewModel.capabilities.value?.let { updateExplorerButtonVisibility(it) }

                // Enable ok button once the route can be saved
                binding.header.binding.button.isEnabled = viewModel.hasSingleWaypointCheck()
                // The title and info switch from the start prompts to the next-point prompts as
                // soon as one waypoint exists.
                binding.addPointTitle.setText(
                    if (!viewModel.hasWaypoints()) {
                        R.string.route_add_start_title
                    } else {
                        R.string.route_add_next_title
                    }
                )
                binding.addPointInfo.setText(
                    if (!viewModel.hasWaypoints()) {
                        R.string.route_add_start_info
                    } else {
                        R.string.route_add_next_info
                    }
                )

                // Only when creating a new route
                if (routeArgs.gpxUri == null) {
                    // Add waypoints layer to indicate where a sequence ends or begins
                    routes.firstOrNull()?.shape?.let { shape ->
                        findRoute("0")?.let {
                            // Only layer "0" gets markers, built from the first route's shape.
                            // Each waypoint becomes a point feature whose "type" property is the
                            // enum name, such as "AUTO". An empty waypoint list becomes null.
                            it.poiList =
                                shape.waypoints?.map { waypoint ->
                                    com.mapbox.geojson.Feature.fromGeometry(
                                        Point.fromLngLat(waypoint.longitude, waypoint.latitude)
                                    ).apply {
                                        addStringProperty("type", waypoint.type.name)
                                    }
                                }?.takeIf { it.isNotEmpty() }
                        }

                        // Routing icon
                        binding.modeButton.icon =
                            AppCompatResources.getDrawable(
                                requireContext(),
                                when (shape.routingEngineMode) {
                                    // WALK and GRAVEL have their own icons; any other mode shows
                                    // the road icon.
                                    RouteShapeMode.WALK -> R.drawable.ic_walking
                                    RouteShapeMode.GRAVEL -> R.drawable.ic_route_gravel
                                    else -> R.drawable.ic_route_road
                                }
                            )

                        // Allow cancelling once a waypoint exists
                        binding.cancelLastButton.isEnabled = viewModel.hasWaypoints()

                        // Hide results until the route can be saved
                        binding.pagerRouteData.visibility = if (!viewModel.hasSingleWaypointCheck()) View.INVISIBLE else View.VISIBLE
                    }
                }
            }

        // Setup explorer visibility
        viewModel.capabilities.observe(viewLifecycleOwner) {
            // This observer handles capability changes. The savedRoutes observer calls the same
            // method because the result also depends on the AUTO waypoint count.
            updateExplorerButtonVisibility(it)
        }

        // Follow waypoint updates
        viewModel.gpxRoutes
            .observe(viewLifecycleOwner) {
                (it as AsyncState).doOnState(
                    complete = { binding.cancelLastButton.isEnabled = viewModel.hasWaypoints() },
                    failed = { binding.cancelLastButton.isEnabled = viewModel.hasWaypoints() }
                )
            }

        // Update unit
        viewModel.userUnitLiveData
            .observe(viewLifecycleOwner) {
                // A unit change is pushed to each map layer in routes.
                for (route in routes) {
                    route.setSystemUnit(it)
                }
            }

        // Update route color
        viewModel.tileProviderIndex
            .observe(viewLifecycleOwner) {
                // The single route color goes to layer "0" only when routeCount is 1;
                // above 1, routeColorsData colors each route by its index.
                if (routeCount == 1) {
                    findRoute("0")?.setLineColor(it)
                }
            }

        // Update route colors
        viewModel.routeColors
            .observe(viewLifecycleOwner) {
                // With more than one route, each layer is recolored by its index through
                // pickColor. With one route, the layer "0" branch above applies instead.
                if (routeCount > 1) {
                    for ((index, route) in routes.withIndex()) {
                        route.setLineColor(pickColor(it, requireContext(), index))
                    }
                }
            }

        // Update line width
        viewModel.hasSingleWaypoint
            .observe(viewLifecycleOwner) {
                if (routeCount == 1) {
                    findRoute("0")?.setWidth(it)
                }
            }

        // Minimize other views
        viewModel.fullscreenLiveData.observe(viewLifecycleOwner) { fullscreen ->
            binding.fullscreenButton.setIconResource(
                if (fullscreen) {
                    R.drawable.ic_fullscreen_exit
                } else {
                    R.drawable.ic_fullscreen
                }
            )

            // Limit map height unless fullscreen
            binding.mapContainer.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Outside fullscreen, the map is capped at 360 dp converted to pixels; at density
                // 2.75 that is 990 px. In fullscreen the value is 0, which ConstraintLayout treats
                // as no maximum.
                matchConstraintMaxHeight =
                    (resources.displayMetrics.density * 360).roundToInt().takeIf { !fullscreen } ?: 0
            }
            // The footer is hidden in fullscreen so the map can take its space.
            binding.footer.isVisible = !fullscreen

            // Keep the map above the navigation bar in fullscreen
            updateOverlayMargins(
                Rect().apply {
                    // In fullscreen, the overlays are lifted by the inset-derived bottom margin of
                    // navigationBar. Otherwise they get no bottom margin, since the visible footer
                    // sits there.
                    bottom = binding.navigationBar.marginBottom.takeIf { fullscreen } ?: 0
                }
            )
        }
    }

    /**
     * The dialog appears only when waypoints exist, in create mode, and when not called with
     * automatic = true. Every other case deletes the routes file and pops back past
     * createRouteFragment, inclusive. A positive answer to the dialog arrives on
     * fullscreenRequestKey, which calls this again with true.
     */
    private fun confirmExit(automatic: Boolean = false) {
        if (viewModel.hasWaypoints() && routeArgs.gpxUri == null && !automatic) {
            // Show the exit dialog
            navigateTo(
                CreateRouteFragmentDirections.actionCreateRoute(
                    titleId = R.string.route_exit_title,
                    messageId = R.string.route_exit_message,
                    positiveButtonTextId = R.string.yes,
                    negativeButtonTextId = R.string.no,
                    requestCode = fullscreenRequestKey
                )
            )
        } else {
            // Exit immediately
            viewModel.deleteRoutesFile()
            popBackStack(R.id.createRouteFragment, true)
        }
    }

    /**
     * The explorer icon shows only when capabilities lack Feature.CreateRoute and the first
     * route's AUTO waypoint count has reached maxAppNbAutoWaypoints. With a maximum of 3, two AUTO
     * waypoints hide it and three show it. If no route, shape or waypoint list is known, the count
     * check counts as met.
     */
    private fun updateExplorerButtonVisibility(capabilities: Capabilities) {
        binding.buttonIconExplorer.isVisible =
            !capabilities.hasFeature(Feature.CreateRoute) &&
                (
                    viewModel.savedRoutes.value?.firstOrNull()?.shape?.waypoints?.count {
                        it.type == RouteShapeWaypointType.AUTO
                    }?.let { it >= capabilities.editor.maxAppNbAutoWaypoints } ?: true
                )
    }

    /**
     * Both diff callbacks compare with equals, so a changed Route is handled as a removed item
     * plus a new one. Each page gets a RouteViewHolder.
     */
    private inner class RouteDataAdapter : BaseListAdapter<Route>(
        object : DiffUtil.ItemCallback<Route>() {
            override fun areItemsTheSame(oldItem: Route, newItem: Route): Boolean = oldItem == newItem

            override fun areContentsTheSame(oldItem: Route, newItem: Route): Boolean = oldItem == newItem
        }
    ) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BaseViewHolder =
            RouteViewHolder(ItemRouteDataBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Holds one pager page. Its observers attach and detach with the view, and bind fills only
     * per-route fields. The duration divides the item's length by the observed distanceUnit value
     * to get hours, then multiplies by 3,600,000 for milliseconds. For example, 30 / 15 is 2 h, or
     * 7,200,000 ms. A missing item counts as length 0.
     */
    private inner class RouteViewHolder(private val binding: ItemRouteDataBinding) :
        BaseViewHolder(binding.root) {

        /**
         * The observed flag shows or hides the lane widgets together.
         */
        private val routeLanesObserver =
            Observer<Boolean> { show ->
                binding.lanesInfoContainer.isVisible = show
                binding.routeLanes.isVisible = show
            }

        // Estimated duration from the route length and the average speed
        private val routeLengthObserver =
            Observer<Double> { speed ->
                binding.durationData.value = (
                    ((getItem<Route>()?.length ?: 0L) / speed * 60 * 60 * 1000).roundToLong().formatDuration()
                )
            }

        /**
         * Distance and elevation are reformatted from the current item in the new unit. A missing
         * item or a NaN ascent is shown as 0.
         */
        private val unitObserver =
            Observer<SystemUnit> { systemUnit ->
                binding.distanceData.value = (0.0.formatDistance(systemUnit))
                binding.elevationData.value = (0.0.formatElevation(systemUnit))
                binding.routeLanes.systemUnit = systemUnit
                binding.distanceData.value = ((getItem<Route>()?.length?.toDouble() ?: 0.0).formatDistance(systemUnit))
                binding.elevationData.value = (
                    (getItem<Route>()?.elevation?.ascentOrEstimated?.takeIf { !it.isNaN() } ?: 0.0).formatElevation(systemUnit)
                )
            }

        /**
         * The number badge uses the same pickColor index as the route's map layer, so the page and
         * the line share a color.
         */
        private val routeColorObserver =
            Observer<IntArray> { colors ->
                binding.cornerNumber.backgroundTintList =
                    ColorStateList.valueOf(pickColor(colors, requireContext(), bindingAdapterPosition))
            }

        /**
         * Sets the labels and a zero duration before any observer has delivered a value.
         */
        init {
            // Init labels
            this.binding.distanceData.setTitle(R.string.route_distance)
            this.binding.elevationData.setTitle(R.string.route_elevation)
            this.binding.durationData.setTitle(R.string.route_duration)
            this.binding.durationData.value = (0L.formatDuration())
        }

        /**
         * A missing item leaves the page as it is. The badge number is 1-based and shown only when
         * the pager holds more than one page.
         */
        override fun bind() {
            val route = getItem<Route>() ?: return

            binding.cornerNumber.number = bindingAdapterPosition + 1
            binding.cornerNumber.isVisible =
                (this@CreateRouteFragment.binding.pagerRouteData.adapter?.itemCount ?: 0) > 1
            binding.routeLanes.roadClasses = route.osmDetails?.roadClass
            binding.lanesInfoContainer.isVisible = routeArgs.gpxUri == null
            binding.laneTypesLegend.roadClasses = route.osmDetails?.roadClass

            // Show lane types details
            binding.lanesInfoButton.setOnClickListener {
                // The road class dialog gets the current unit, or the default from getOrDefault
                // when none is set.
                navigateTo(
                    CreateRouteFragmentDirections.actionRoadClasses(
                        route.osmDetails?.roadClass,
                        viewModel.userUnitLiveData.value.getOrDefault()
                    )
                )
            }
        }

        /**
         * observeForever is used because the holder has no lifecycle of its own. LiveData delivers
         * the latest value at once if one is set, so a page refreshes as soon as it is attached.
         */
        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(v)

            // Register route observers
            viewModel.createRouteFeature
                .observeForever(routeLanesObserver)
            viewModel.distanceUnit
                .observeForever(routeLengthObserver)
            viewModel.userUnitLiveData
                .observeForever(unitObserver)
            viewModel.routeColors
                .observeForever(routeColorObserver)
        }

        /**
         * Every observer added on attach is removed here. Without this, detached holders would
         * keep receiving updates and stay referenced by the LiveData.
         */
        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)

            // Unregister route observers
            viewModel.createRouteFeature
                .removeObserver(routeLanesObserver)
            viewModel.distanceUnit
                .removeObserver(routeLengthObserver)
            viewModel.userUnitLiveData
                .removeObserver(unitObserver)
            viewModel.routeColors
                .removeObserver(routeColorObserver)
        }
    }

    /**
     * A tapped layer's id is its pager index as a string. Selecting it moves the pager through the
     * observer in setupMap.
     */
    override fun onRouteClick(route: RouteLayer) {
        super.onRouteClick(route)
        viewModel.setSelectedRouteIndex(route.id.toInt())
    }
}
