/*
 * Shows a route full-screen on a map, with an elevation profile that can be scrubbed by touch.
 * onViewCreated sets up transitions, insets, back handling, buttons and a buffered scrub stream.
 * onStyleReady, which the base class calls, waits for route data, then adds the overlay under the
 * id "route" and releases the postponed enter transition. Touches on the profile are turned into a
 * 0–1 ratio and pushed through routeSubject into updateRatio, which fills the readouts and moves
 * the map's progress point. Later LiveData updates find the overlay again by "route" and do
 * nothing until it exists.
 */
package com.welrebex.android.ui.main.route

import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import app.loadstate.dispatchWithDefaults
import app.map.RouteOverlay
import app.util.boundsOf
import app.util.formatElevation
import app.util.formatDistance
import app.util.formatPercent
import app.util.navigateFromFragment
import app.util.navigateUpFromFragment
import app.util.viewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.transition.MaterialSharedAxis
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.welrebex.android.R
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.databinding.FragmentRouteFullscreenBinding
import com.welrebex.android.ui.common.widget.CompassView
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.applyInsetter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Optional
import java.util.concurrent.TimeUnit

class RouteFullscreenFragment : RouteFullscreenFragmentBase(R.layout.fragment_route_fullscreen) {

    private val binding: FragmentRouteFullscreenBinding by viewBinding { FragmentRouteFullscreenBinding.bind(it) }

    /**
     * The pre-draw listener still waiting from the last insets pass, kept so that a newer pass can
     * cancel it.
     */
    private var insetsListener: OneShotPreDrawListener? = null
    /**
     * Created in onViewCreated and disposed in onDestroyView, so it lives only as long as the
     * view.
     */
    private var dataSubscription: Disposable? = null

    private val leftButton: MaterialButton? = null
    private val rightButton: MaterialButton? = null

    /**
     * Scrub ratios from profile touches. A PublishSubject drops any value sent while nothing is
     * subscribed.
     */
    private val routeSubject = PublishSubject.create<Float>()

    override val viewModel: RouteViewModel by hiltNavGraphViewModels(R.id.route_nav_graph)

    override val compassView: CompassView get() = binding.compass
    override val snapshotView: ImageView get() = binding.mapCapture
    override val mapView: MapView get() = binding.mapView
    override val tileProviderButton: MaterialButton get() = binding.tileProviderButton
    override val zoomInButton: MaterialButton? get() = leftButton
    override val zoomOutButton: MaterialButton? get() = rightButton

    override fun onStyleReady(style: Style) {
        super.onStyleReady(style)

        viewModel.routeRefreshLiveData
                .observe(viewLifecycleOwner) { it.dispatchWithDefaults(onSuccess = { route ->
                    addRoute(RouteOverlay(requireContext(), "route", route.polyline, viewModel.routeDisplayOption, viewModel.getSettingsValue(),
                            showStartMarker = true, showEndMarker = true, showDistanceMarkers = true,
                            pois = route.poiList, startName = route.startLocation?.name, endName = route.endLocation?.name, systemUnit = viewModel.systemUnit), "passPoiLayerId")

                    requireView().doOnPreDraw {
                        // Bounds are fitted once the view is measured and again when the map
                        // finishes loading. Starting the transition here ends the postponement set
                        // in onViewCreated.
                        fitRouteBounds(route)
                        startPostponedEnterTransition()
                    }
                    mapView.getMapboxMap().addOnMapLoadedListener { fitRouteBounds(route) }

                    binding.profile.systemUnit = viewModel.systemUnit
                    binding.profile.route = route

                    binding.laneLegend.roadClasses = route.osmDetails?.roadClass

                    binding.profile.setOnTouchListener { _, event ->
                        // Map the touch position to a ratio along the drawn profile
                        val chartRect = binding.profile.profileRect
                        // Turns the screen-space rawX into a profile-relative x by taking away
                        // only the start margin. For example, rawX 116 with margin 16 gives 100.
                        val chartX = event.rawX - binding.profile.layoutParams.run { if (this is MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(this) else 0 }
                        // Clamps x into the chart, then normalises it. With left 20 and right 220,
                        // x 120 gives (120−20)/200 = 0.5, and x 300 clamps to 220, giving 1.0.
                        val position = (chartX.coerceAtLeast(chartRect.left).coerceAtMost(chartRect.right) - chartRect.left) / chartRect.width()
                        // Down and move go through the buffered stream. Other actions, such as up
                        // or cancel, set the map point directly, passing null at the ends 0 and 1.
                        when (event.action) {
                            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> routeSubject.onNext(position)
                            else -> findRoute("route")?.getProgressPoint(position.takeIf { it != 0f && it != 1f })
                        }
                        // Consuming the event keeps the later move events coming to this listener.
                        true
                    }

                    updateRatio(0f, false)
                })
                }

        // Moves the route overlay above the pass POI layer on each emission, so the route draws on
        // top of those markers.
        viewModel.passPoiLiveData
                .observe(viewLifecycleOwner) { findRoute("route")?.moveAbove("passPoiLayerId") }
    }

    /**
     * Without this, the old subscription would keep calling updateRatio against a destroyed
     * binding after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dataSubscription?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
        // Postponed until the route bounds are fitted in onStyleReady.
        postponeEnterTransition()

        Insetter.builder()
                .setOnApplyInsetsListener { _, insets, _ -> onApplyInsets(insets) }
                .applyToView(binding.root)
        // Registered with the view lifecycle, so the callback is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateUpFromFragment()
            }
        })

        // The top controls get a status-bar margin and the footer gets navigation-bar padding, so
        // neither sits under the system bars.
        binding.fullscreenButton.applyInsetter {
            type(statusBars = true) { margin(top = true) }
        }
        binding.compass.applyInsetter {
            type(statusBars = true) { margin(top = true) }
        }

        binding.footer.applyInsetter {
            type(navigationBars = true) { padding(bottom = true) }
        }

        binding.fullscreenButton.setOnClickListener { onFullscreenClick(it) }
        binding.toggleButton.setOnClickListener { onTileProviderClick(it) }
        binding.secondaryButton.setOnClickListener { onLaneTypeClick(it) }

        // The starting visibility comes from isRoute. The observer below then switches the lanes
        // container to follow whether roads are applied.
        binding.lanesInfoContainer.isVisible = viewModel.isRoute
        binding.laneType.isVisible = viewModel.isRoute

        if (viewModel.isRoute) {
            viewModel.applicationsLiveData
                    .observe(viewLifecycleOwner) { roadsApplied ->
                        val roadClass = viewModel.route?.osmDetails?.roadClass?.takeIf { roadsApplied }
                        binding.profile.showRoadClasses = roadsApplied
                        findRoute("route")?.setRoadClasses(roadClass)
                        binding.lanesInfoContainer.isVisible = roadsApplied
                    }
        }

        // Groups touch ratios into 10 ms batches and keeps only the last one. Empty batches are
        // dropped as an empty Optional, and repeats are skipped. For example, 0.40, 0.42 and 0.45
        // in one window apply only 0.45, on the main thread.
        routeSubject.buffer(10, TimeUnit.MILLISECONDS)
                .mapOptional { Optional.ofNullable(it.lastOrNull()) }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { currentPosition -> updateRatio(currentPosition) }
                .also { dataSubscription = it }

        // Pushes unit, colour and width changes into the overlay if it has been added.
        viewModel.userUnitLiveData
                .observe(viewLifecycleOwner) { findRoute("route")?.setSystemUnit(it) }
        viewModel.routeDisplayOptionLiveData
                .observe(viewLifecycleOwner) { findRoute("route")?.setLineColor(it) }
        viewModel.displayRouteThicknessRatioLiveData
                .observe(viewLifecycleOwner) { findRoute("route")?.setWidth(it) }
    }

    /**
     * Only the status-bar top inset is used. It is applied on the next pre-draw, and a pending
     * earlier listener is removed so that only the latest insets take effect.
     */
    private fun onApplyInsets(insets: WindowInsetsCompat) {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        // Remove the listener if there is one
        insetsListener?.removeListener()

        // Then add a new OneShotPreDrawListener for the next pre-draw...
        insetsListener = requireView().doOnPreDraw {
            // .. and inset the map's padding by the latest top inset
            updateOverlayMargins(Rect(0, systemInsets.top, 0, 0))
        }
    }

    /**
     * Fills every readout for a ratio along the route. animate=false leaves the map point where it
     * is, which the first call after loading relies on.
     */
    private fun updateRatio(progress: Float, animate: Boolean = true) {
        binding.profile.progress = progress
        // Unknown or missing road classes show the undefined label.
        binding.laneType.setText(when(viewModel.route?.osmDetails?.roadClass?.getRoadClassAtRatio(progress)) {
            "orRoad" -> R.string.laneType_road
            "cycleway" -> R.string.laneType_cycleway
            "path" -> R.string.laneType_path
            "track" -> R.string.laneType_track
            else -> R.string.laneType_undefined
        })
        // The distance covered is the length times the ratio. For example, 12000 × 0.25 = 3000,
        // formatted in the current unit. This is empty when there is no route.
        binding.titleText.text = viewModel.route?.length?.let { (it.toDouble() * progress).formatDistance(viewModel.systemUnit) }.orEmpty()
        // Slope, elevation and elevation gain are all read at the same ratio, so the labels stay
        // consistent with the profile cursor.
        binding.statusText.text = viewModel.route?.elevation?.getSlopeAtRatio(progress)?.formatPercent
        binding.valueText.text = viewModel.route?.elevation?.getElevationAtRatio(progress)?.let { it.toDouble().formatElevation(viewModel.systemUnit) }
        binding.unitText.text = viewModel.route?.elevation?.getElevationGainUntil(progress)?.let { it.toDouble().formatElevation(viewModel.systemUnit) }

        if (animate) {
            findRoute("route")?.getProgressPoint(progress)
        }
    }

    /**
     * Leaves full screen the same way the back press does.
     */
    private fun onFullscreenClick(view: View?) {
        navigateUpFromFragment()
    }

    private fun onTileProviderClick(view: View?) {
        // The settings screen gets the isRoute flag.
        navigateFromFragment(RouteSettingsDirections.navigateWithFlag(viewModel.isRoute))
    }

    private fun onLaneTypeClick(view: View?) {
        // Passes the current road classes and the user unit, falling back to the default when none
        // is set.
        navigateFromFragment(RouteSettingsDirections.navigateWithRoadClasses(viewModel.route?.osmDetails?.roadClass, viewModel.userUnitLiveData.value.getOrDefault()))
    }

    private fun fitRouteBounds(route: Route) {
        // Fits the map to the polyline bounds with zero padding. Nothing happens when boundsOf
        // returns null.
        route.polyline.boundsOf()?.let { fitBounds(it, 0f, 0f, 0f, 0f, null) }
    }

}
