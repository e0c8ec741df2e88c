/*
 * Shows the details of one route as a page inside a parent route fragment: summary figures, a
 * static, non-interactive map with the route drawn, owner-only sections, chips and an error card.
 * Data comes from a view model shared across the route navigation graph. When the route refresh
 * state completes, bindRouteDetailsOf fills the views and builds the map overlay once the style
 * loads. It then calls bindRouteDetails, which rebuilds the chips and replaces the shimmer
 * placeholder with the loaded content. A bitmap of the map covers the live map on pause and when
 * the pager selects page 1, and is hidden again at the first frame after resume. Removing an
 * unreachable route takes two dialogs linked by request keys: the information dialog's primary
 * button opens a confirmation alert, and that alert's positive button performs the removal.
 */
package com.welrebex.android.ui.main.route

import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.doOnPreDraw
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.viewpager2.widget.ViewPager2
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import com.google.android.material.chip.Chip
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.welrebex.android.R
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.databinding.FragmentRouteDetailsBinding
import com.welrebex.android.ui.common.dialog.InformationDialogType
import dagger.hilt.android.AndroidEntryPoint
import app.ui.route.SponsorLogoTarget
import javax.inject.Inject
import kotlin.random.Random
import app.map.RouteOverlay
import app.ui.map.setOnClickOnSurfaceListener
import app.ui.map.setOnClickPrimaryListener
import app.ui.map.setPositiveListener
import com.welrebex.android.data.ResultAsyncState
import app.resources.AppDirections
import androidx.navigation.ActionOnlyNavDirections
import app.loadstate.dispatch
import app.util.boundsOf
import app.util.formatDistance
import app.util.formatDuration
import app.util.formatElevation
import app.util.formatInstantMedium
import app.util.formatInstantShort
import app.util.formatNumber
import app.util.AppConfig.mapStyleUrl
import app.util.navigateFromFragment as navigateTo
import util.prepareNavigation
import app.util.setUserPosition
import app.util.snapshotWithWorkaround
import app.util.viewBinding

/**
 * Needs its parent fragment to be a RouteFragment to reach the pager and header; when the cast
 * fails, those hooks are skipped without error.
 */
@AndroidEntryPoint
class RouteDetailsFragment : RouteDetailFragmentBase(R.layout.fragment_route_details) {

    private val binding: FragmentRouteDetailsBinding by viewBinding { FragmentRouteDetailsBinding.bind(it) }

    /**
     * Scoped to the route navigation graph, so every destination in that graph shares this
     * instance, including its args and route state.
     */
    private val viewModel: RouteViewModel by hiltNavGraphViewModels(R.id.route_nav_graph)

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var imageLoader: ImageLoader
    /**
     * Kept so onDestroyView can cancel a pending logo load; it is only set when the route has a
     * logo source.
     */
    private var imageRequestTarget: SponsorLogoTarget? = null
    private var imageRequest: Disposable? = null
    private var preDrawListener: OneShotPreDrawListener? = null
    /**
     * Whether the public chip was drawn at the last chip build, so the user observer rebuilds the
     * chips only when isPublic has changed since then.
     */
    private var isPublicRouteChipShown = false

    /**
     * Null until the map style has loaded; until then the safe calls drop colour and width updates
     * from live data.
     */
    private var mapController: RouteOverlay? = null

    /**
     * Registered on the parent's pager in onViewCreated and kept here so onDestroyView can remove
     * it.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onDestroyView() {
        super.onDestroyView()

        // The parent's pager outlives this view, so its callback is removed here to keep page
        // changes from snapshotting through a view that is gone.
        pageChangeCallback?.let {
            (parentFragment as? RouteFragment)?.binding?.viewPager?.unregisterOnPageChangeCallback(it)
        }
        pageChangeCallback = null

        // The image request is disposed only when a target was created, which means only when the
        // route had a logo source.
        imageRequestTarget?.apply {
            imageRequest?.dispose()
            imageRequestTarget = null
        }
    }

    override fun onPause() {
        // The snapshot is taken before super.onPause, while the map view is still in its resumed
        // state.
        captureMapSnapshot()

        super.onPause()
    }

    /**
     * Lays a bitmap of the map over the live map. The visibility check skips a second capture
     * while a snapshot is already showing, for example when page 1 is selected and the fragment
     * then pauses.
     */
    private fun captureMapSnapshot() {
        binding.mapCapture.apply {
            if (visibility != View.VISIBLE) {
                setImageBitmap(binding.mapView.snapshotWithWorkaround())
                visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (parentFragment as? RouteFragment)?.binding?.headerLayout?.updateScrollState(binding.scrollView)

        // The snapshot is hidden only at the next frame, so the live map is drawn first and the
        // bitmap then goes away; isInvisible keeps its layout space.
        requireView().doOnPreDraw {
            binding.mapCapture.isInvisible = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Primary button of the information dialog from showErrorDialog, which uses the same
        // request key. It logs which removal was chosen, then opens a confirmation alert that
        // answers on keepDownloadRequestKey.
        parentFragment?.setOnClickPrimaryListener(removeDownloadRequestKey) {
            firebaseAnalytics.logEvent(
                if (viewModel.args.fromDownload) "route_not_available_remove_downloaded"
                else "route_not_available_remove_from_list",
                ParametersBuilder()
                    .apply {
                        if (!viewModel.args.fromDownload) {
                            param("remove_download", "true")
                        }
                    }
                    .bundle
            )

            navigateTo(
                AppDirections.alertDialog(
                    R.string.remove_route_title,
                    messageRes = if (viewModel.args.fromDownload) {
                        R.string.remove_downloaded_route_message
                    } else {
                        R.string.remove_route_from_list_message
                    },
                    positiveButtonRes = if (viewModel.args.fromDownload) {
                        R.string.remove_downloaded_route
                    } else {
                        R.string.remove_route_from_list
                    },
                    negativeButtonRes = R.string.cancel,
                    requestCode = keepDownloadRequestKey
                )
            )
        }
        // The surface button of the same dialog means the route is kept, so only an analytics
        // event is logged and nothing is removed.
        parentFragment?.setOnClickOnSurfaceListener(removeDownloadRequestKey) {
            firebaseAnalytics.logEvent(
                if (viewModel.args.fromDownload) "route_not_available_keep_downloaded"
                else "route_not_available_keep_in_list",
                ParametersBuilder()
                    .apply {
                        if (!viewModel.args.fromDownload) {
                            param("keep_download", "true")
                        }
                    }
                    .bundle
            )
        }
        // Positive answer of the confirmation alert: a route opened from downloads goes through
        // removeDownload, any other through triggerRemoveFolder.
        parentFragment?.setPositiveListener(keepDownloadRequestKey) {
            if (viewModel.args.fromDownload) {
                viewModel.removeDownload()
            } else {
                viewModel.triggerRemoveFolder()
            }
        }

        // Reset for each new view, so the first chip build decides the public chip afresh.
        isPublicRouteChipShown = false

        binding.apply {
            // The loading placeholders follow the owner-dependent layout: non-owners see the date
            // row, while owners see the locality and second chip rows.
            dateLoadingCard.isVisible = !viewModel.isRouteOwner()
            localityLoadingCard.isVisible = viewModel.isRouteOwner()
            chipGroup2LoadingCard.isVisible = viewModel.isRouteOwner()

            // The shimmer runs until bindRouteDetails finds a completed route and swaps in the
            // loaded container.
            containerLoading.showShimmer(true)
            chipGroup.isVisible = viewModel.isRouteOwner()

            // Stops the content layout's visibility animations from also animating its parent
            // views.
            contentLayout.layoutTransition?.setAnimateParentHierarchy(false)

            inaccessibleInfo.setOnButtonClickListener {
                onRetryClicked(it)
            }

            (parentFragment as? RouteFragment)?.binding?.viewPager?.apply {

                // Show a static snapshot of the map once the second page is reached
                pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Position 1 is the second page. isResumed skips captures while the
                        // fragment is not in front, because onPause has already taken one.
                        if (position == 1 && isResumed) {
                            captureMapSnapshot()
                        }
                    }
                }.also { registerOnPageChangeCallback(it) }
            }
        }

        viewModel.routeRefreshLiveData.observe(viewLifecycleOwner) {
            // Only a success handler is given, so each completed route rebinds the whole screen.
            it.dispatch(
                onSuccess = { route ->
                    bindRouteDetailsOf(route)
                },
            )
        }
        viewModel.displayRouteThicknessRatioLiveData.observe(viewLifecycleOwner) {
            // Forwards later thickness changes to the overlay; the starting width is read from
            // getSettingsValue when the overlay is built.
            mapController?.setWidth(it)
        }
        // The route's colour: its value is only there while the screen observes it.
        viewModel.routeDisplayOptionLiveData.observe(viewLifecycleOwner) { mapController?.setLineColor(it) }
        viewModel.userLiveData.observe(viewLifecycleOwner) {
            // Rebuilds the chips only for owners and only when the flag differs, for example when
            // the chip was drawn as not public and isPublic is now true.
            if (isPublicRouteChipShown != viewModel.isPublic && viewModel.isRouteOwner()) {
                bindRouteDetails()
            }
        }
        viewModel.httpCodeLiveData.observe(viewLifecycleOwner) {
            showErrorDialog(it)
        }
    }

    /**
     * Called for each successful refresh: it sets every section of the screen from that route and
     * ends by rebuilding the chips.
     */
    private fun bindRouteDetailsOf(route: Route) {
        binding.apply {
            dateContainer.isVisible = !viewModel.isRouteOwner()
            createdAtText.text =
                route.createdAt?.formatInstantMedium()
            localityContainer.isVisible = viewModel.isRouteOwner()
            localityStart.text =
                route.startLocation?.name ?: route.endLocation?.name
            localityEnd.text = route.endLocation?.name
            // The from-to row (start text, arrow and end text) shows only for owners who have both
            // place names; with only one name, all three stay hidden.
            localityStart.isVisible =
                route.startLocation?.name != null && route.endLocation?.name != null && viewModel.isRouteOwner()
            fromToIcon.isVisible =
                route.startLocation?.name != null && route.endLocation?.name != null && viewModel.isRouteOwner()
            localityEnd.isVisible =
                route.startLocation?.name != null && route.endLocation?.name != null && viewModel.isRouteOwner()

            bindRouteDetails()

            inaccessibleInfo.setCardBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.alert_background
                )
            )
            // The error card shows whenever the route carries a last HTTP code. Traces get their
            // own message, otherwise 404 means not found and any other code gives the generic
            // unavailable text.
            inaccessibleInfo.isVisible = route.lastHttpCode != null

            inaccessibleInfo.message = (
                getString(
                    if (viewModel.isTrace) {
                        R.string.route_trace_unavailable
                    } else {
                        when (route.lastHttpCode) {
                            404 -> {
                                R.string.route_not_found
                            }
                            else -> {
                                R.string.route_unavailable
                            }
                        }
                    }
                )
            )

            // The overlay needs a loaded style. It is built with the route's points and the
            // current colour and width, then stored in mapController so later live data updates
            // reach it.
            mapView.getMapboxMap().loadStyle(style(mapStyleUrl) {}) {
                RouteOverlay(
                    context = requireContext(),
                    id = "route",
                    points = route.polyline.toMutableList(),
                    color = viewModel.routeDisplayOption,
                    width = viewModel.getSettingsValue(),
                    startName = route.startLocation?.name,
                    endName = route.endLocation?.name
                ).apply {
                    mapController = this
                    bind(it)
                }
            }

            // The camera is fitted twice, at the next frame once the view has its size and again
            // when the map has loaded, so the bounds are applied whichever event comes last.
            requireView().doOnPreDraw {
                drawRouteBounds(route)
            }

            mapView.getMapboxMap().addOnMapLoadedListener {
                drawRouteBounds(route)
            }

            viewModel.userPosition.observe(viewLifecycleOwner) {
                mapView.getMapboxMap().setUserPosition(Triple(it.first, it.second, emptyList()))
            }

            // Logo, attribution and scale bar are hidden and every gesture is off, so the map is a
            // fixed preview that a bitmap can stand in for.
            mapView.logo.updateSettings {
                enabled = false
            }
            mapView.attribution.updateSettings {
                enabled = false
            }
            mapView.scalebar.updateSettings {
                enabled = false
            }
            mapView.gestures.updateSettings {
                rotateEnabled = false
                pinchToZoomEnabled = false
                scrollEnabled = false
                simultaneousRotateAndPinchToZoomEnabled = false
                pitchEnabled = false
                doubleTapToZoomInEnabled = false
                doubleTouchToZoomOutEnabled = false
                quickZoomEnabled = false
                pinchScrollEnabled = false
            }

            // Hidden until the image arrives; the target's onSuccess shows it, and on error it
            // stays hidden.
            sponsorLogo.isVisible = false

            route.trademark?.logoSrc?.apply {
                // allowHardware(false) makes Coil produce a software bitmap for the target.
                imageRequest = imageLoader.enqueue(
                    ImageRequest.Builder(requireContext())
                        .data(this)
                        .target(
                            SponsorLogoTarget(
                                sponsorLogo = sponsorLogo,
                                onSuccess = {
                                    binding.sponsorLogo.isVisible = true
                                },
                                onError = {

                                }
                            ).also {
                                imageRequestTarget = it
                            }
                        )
                        .allowHardware(false)
                        .build()
                )
            }

            actionButton.setOnClickListener {
                showRouteSettings()
            }

            // Hidden while the route is already being followed.
            followRouteButton.isVisible = !viewModel.isFollowingRoute
            followRouteButton.setOnClickListener {
                // Does nothing for a route without an id. Otherwise it navigates home, marks the
                // route as followed and posts an empty result under autoStartRecordingSettings
                // from the parent fragment.
                if (route.id != null) {
                    prepareNavigation()
                    navigateTo(
                        ActionOnlyNavDirections(R.id.home),
                        navOptions {
                            // popUpTo keeps home and saves the state of what it pops;
                            // restoreState and launchSingleTop then reuse a saved or existing
                            // recording destination instead of stacking a new one.
                            launchSingleTop = true
                            restoreState = true
                            popUpTo(R.id.home) {
                                inclusive = false
                                saveState = true
                            }
                        }
                    )
                    viewModel.followRoute()
                    parentFragment?.setFragmentResult("autoStartRecordingSettings", bundleOf())
                }
            }

            // Four figures in all: distance, ascent, then descent for plain routes or duration for
            // other types, plus a fourth widget that takes the whole route.
            routeDataFirst.setTitle(RecordingData.DISTANCE.titleShortRes)
            routeDataFirst.value = (
                route.length?.toDouble()?.formatDistance(
                    viewModel.systemUnit
                )
            )

            routeDataSecond.setTitle(RecordingData.ELEVATION_GAIN.titleShortRes)
            routeDataSecond.value = (
                route.elevation?.ascent?.toDouble()?.formatElevation(
                    viewModel.systemUnit
                )
            )

            when (route.type) {
                RouteType.ROUTE -> {
                    routeDataThird.setTitle(RecordingData.ELEVATION_LOSS.titleShortRes)
                    routeDataThird.value = (
                        route.elevation?.descent?.toDouble()?.formatElevation(
                            viewModel.systemUnit
                        )
                    )
                }
                else -> {
                    routeDataThird.setTitle(RecordingData.DURATION.titleShortRes)
                    // The duration is multiplied by 1000 before formatting, so 90 is passed on as
                    // 90000; a null duration leaves the value null.
                    routeDataThird.value = (
                        route.duration?.let {
                            (it * 1000).formatDuration()
                        }
                    )
                }
            }

            routeDataFourth.systemUnit = (
                viewModel.systemUnit
            )
            routeDataFourth.route = (
                route
            )
            // This widget hides road classes; owners see them in the lane types section below.
            routeDataFourth.showRoadClasses = (
                false
            )

            moreDetailsButton.paint?.isUnderlineText = true
            moreDetailsButton.setOnClickListener {
                showRouteSettings()
            }
            laneTypesContainer.isVisible = viewModel.isRouteOwner()

            // Filled only for owners. The profile and the show-on-map link appear only when the
            // road class data has hasData true, so missing details keep both hidden.
            if (viewModel.isRouteOwner()) {
                laneTypesProfile.roadClasses = (
                    route.osmDetails?.roadClass
                )
                laneTypesProfile.isVisible =
                    route.osmDetails?.roadClass?.hasData == true

                laneTypesLegend.systemUnit = (
                    viewModel.systemUnit
                )
                laneTypesLegend.roadClasses = (
                    route.osmDetails?.roadClass
                )

                laneTypesShowOnMapButton.paint?.isUnderlineText = true

                laneTypesShowOnMapButton.isVisible =
                    route.osmDetails?.roadClass?.hasData == true
                laneTypesShowOnMapButton.setOnClickListener {
                    // Calls showLaneTypesOnMap on the view model before opening the same route
                    // settings dialog as the other buttons.
                    viewModel.showLaneTypesOnMap()
                    showRouteSettings()
                }
            }

            testedDateContainer.isVisible = viewModel.isRouteOwner()
            // A null isTestedByUser counts as not tested in the icon, title and subtitle.
            testedByUserIcon.setImageDrawable(
                AppCompatResources.getDrawable(
                    requireContext(),
                    if (route.isTestedByUser == true) {
                        R.drawable.ic_route_tested
                    } else {
                        R.drawable.ic_route_not_tested
                    }
                )
            )
            testedByUserTitle.setText(
                if (route.isTestedByUser == true) {
                    R.string.route_tested
                } else {
                    R.string.route_not_tested
                }
            )
            testedByUserSubtitle.setText(
                if (route.isTestedByUser == true) {
                    R.string.route_tested_description
                } else {
                    R.string.route_not_tested_description
                }
            )

            createdAtText2.text =
                route.createdAt?.formatInstantShort()

            descriptionLabel.isVisible = viewModel.isRouteOwner()
            description.isVisible = viewModel.isRouteOwner()
            // Newlines become <br/> because HTML parsing collapses plain line breaks. A null or
            // blank description shows a placeholder string instead.
            description.text = HtmlCompat.fromHtml(
                route.description?.takeIf { it.isNotBlank() }?.replace("\n", "<br/>")
                    ?: getString(
                        R.string.route_no_description
                    ),
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )

            // Tags show only for owners whose route has a non-blank keyword.
            tags.isVisible = viewModel.isRouteOwner() && !route.keyword.isNullOrBlank()
            tags.text = route.keyword
        }
    }

    /**
     * Rebuilds the chips from the last completed route held in routeRefreshLiveData. It returns
     * early when that state is not Completed, for example when the user observer fires first, and
     * the shimmer then stays on.
     */
    private fun bindRouteDetails() {
        val route = (viewModel.routeRefreshLiveData.value as? ResultAsyncState.Completed<Route>)?.data ?: return

        // "Chips"
        binding.apply {
            // Cleared first so that repeated calls do not stack duplicate chips.
            chipGroup.removeAllViews()

            preDrawListener?.removeListener()

            activityChip.isVisible = !viewModel.hideActivityChip
            // The activity chip gets its icon and text only when a RouteActivity matches the
            // route's activity id and its drawable resolves; otherwise it keeps its earlier
            // content.
            RouteActivity.entries
                .firstOrNull { it.id == route.activity?.id }
                ?.apply {
                    AppCompatResources.getDrawable(requireContext(), iconRes)?.let {
                        activityChip.chipIcon = it
                        activityChip.setText(nameRes)
                    }
                }

            route.apply {
                if (hasRating) {
                    chipGroup.addView(
                        Chip(
                            requireContext(),
                        ).apply {
                            // The text is the average formatted by formatNumber(1) followed by the
                            // rating count in brackets, for example "<average> (12)"; a null count
                            // shows 0.
                            text = String.format(
                                "%s (%s)",
                                rateAverage?.formatNumber(1),
                                nbRate?.toInt() ?: 0,
                            )

                            textStartPadding = resources.getDimension(R.dimen.chip_text_start_padding)
                            setChipIconResource(R.drawable.ic_star)
                        }
                    )
                }

                if (isPrivate == true) {
                    chipGroup.addView(
                        Chip(
                            requireContext(),
                        ).apply {
                            setText(R.string.route_private)
                            setChipBackgroundColorResource(R.color.alert_background)
                        }
                    )
                }

                // Stored for the user observer, which compares it with later isPublic values.
                isPublicRouteChipShown = viewModel.isPublic
                if (isPublicRouteChipShown) {
                    chipGroup.addView(
                        Chip(
                            requireContext(),
                        ).apply {
                            setText(R.string.route_public)
                            setChipBackgroundColorResource(R.color.highlight_background)
                        }
                    )
                }

                // The route id chip is shown only to owners when the view model allows it.
                if (viewModel.isRouteOwner() && viewModel.canShowRouteId) {
                    chipGroup.addView(
                        Chip(requireContext()).apply {
                            text = route.id.toString()
                            textStartPadding = resources.getDimension(R.dimen.chip_text_start_padding)
                            setChipIconResource(R.drawable.ic_route_id)
                        }
                    )
                }
            }
        }

        // Waits for the next frame, after the new chips are laid out, before hiding the
        // placeholder and showing the content.
        requireView().doOnPreDraw {
            binding.containerLoading.stopShimmer()
            binding.containerLoading.isVisible = false
            binding.containerLoaded.isVisible = true
        }
    }

    private fun drawRouteBounds(route: Route) {
        // Leaves the camera unchanged when boundsOf returns null. The padding is 70 dp on each
        // side, so at density 2.0 it is 140 px.
        route.polyline.boundsOf()?.apply {
            binding.mapView.getMapboxMap().setCamera(
                binding.mapView.getMapboxMap().cameraForCoordinateBounds(
                    this,
                    EdgeInsets(
                        70.0 * resources.displayMetrics.density,
                        70.0 * resources.displayMetrics.density,
                        70.0 * resources.displayMetrics.density,
                        70.0 * resources.displayMetrics.density
                    )
                )
            )
        }
    }

    /**
     * Tells the settings dialog whether the current user owns the route.
     */
    private fun showRouteSettings() {
        navigateTo(
            AppDirections.routeSettingsDialog(
                viewModel.isRouteOwner()
            )
        )
    }

    private fun onRetryClicked(view: View) {
        // Falls back to 403 when the route has no last code, which selects the forbidden message.
        showErrorDialog(
            viewModel.route?.lastHttpCode ?: 403
        )
    }

    private fun showErrorDialog(httpCode: Int) {
        // Only navigates while the route screen is the current destination, so no dialog opens
        // over another dialog or after the user has left.
        if (findNavController().currentDestination?.id == R.id.routeFragment) {
            navigateTo(
                AppDirections.informationDialog(
                    type = InformationDialogType.ALERT,
                    titleRes = R.string.route_inaccessible_title,
                    messageRes = when {
                        // Message order: traces first, then 403 split by downloaded or not, then a
                        // generic text for any other code.
                        viewModel.isTrace -> {
                            R.string.route_inaccessible_trace_message
                        }
                        httpCode == 403 -> {
                            if (viewModel.args.fromDownload) {
                                R.string.route_forbidden_downloaded_message
                            } else {
                                R.string.route_forbidden_message
                            }
                        }
                        else -> {
                            R.string.route_inaccessible_message
                        }
                    },
                    primaryButtonRes = if (viewModel.args.fromDownload) {
                        R.string.remove_downloaded_route
                    } else {
                        R.string.remove_route_from_list
                    },
                    onSurfaceButtonRes = R.string.keep_route,
                    requestCode = removeDownloadRequestKey,
                )
            )
        }
    }

    companion object {
        // Request keys of the dialogs opened from this screen, drawn once per process
        private val removeDownloadRequestKey: Int = Random.nextInt()
        private val keepDownloadRequestKey: Int = Random.nextInt()
    }
}
