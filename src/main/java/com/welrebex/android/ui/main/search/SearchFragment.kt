/*
 * Shows the results of a route search in three places: a horizontal card carousel, a vertical list
 * and map overlays. Each new PagingData emission goes to both list adapters. The refresh state of
 * the horizontal adapter then drives the screen: empty states, picking a first result, and
 * attaching the page and selection observers. A page index draws the overlays for that block of
 * ten routes. A selection pair scrolls the lists and fits the camera to the route. The lists are
 * only built once the map style is ready, and the forever-observers are detached on each new
 * emission and when the view is destroyed.
 */
package com.welrebex.android.ui.main.search

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Completable
import android.animation.LayoutTransition
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.MenuProvider
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.AutoTransition
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.transition.MaterialSharedAxis
import com.google.android.material.transition.MaterialFade
import com.google.android.material.transition.MaterialFadeThrough
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.ShoveGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.dsl.cameraOptions
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.welrebex.android.R
import com.welrebex.android.data.model.Folder
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteSearch
import com.welrebex.android.databinding.FragmentSearchBinding
import com.welrebex.android.ui.base.fragment.BaseLocationMapViewModel
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.dialog.FeatureDiscoveryStep
import com.welrebex.android.ui.common.widget.CompassView
import com.welrebex.android.ui.main.map.widget.MapAutoRecenter
import dev.chrisbanes.insetter.Insetter
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch
import app.map.RouteOverlay
import app.ui.list.PagingLoadStateAdapter
import util.colorForIndex
import app.util.findMenuItemView
import app.util.hideKeyboard
import app.util.dismissLoaderDialog as hideLoading
import app.util.hideLocationIndicator
import app.util.navigateFromFragment as navigateTo
import app.util.screenX
import app.util.screenY
import app.util.showFragmentError as showError
import app.util.showLoaderDialog as showLoading
import app.util.boundsOf as toCoordinateBounds
import app.util.viewBinding
import app.util.getVisibleCoordinateBounds as visibleBounds
import route.search.RouteSearchViewModel as SearchViewModel
import com.welrebex.android.data.model.RouteType
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Displays the route search results on a map, together with a horizontal
 * pager and a vertical list of the found [Route]s.
 */
class SearchFragment : SearchFragmentBase(R.layout.fragment_search),
    RouteAdapter.RouteActionListener
{

    private val binding by viewBinding { FragmentSearchBinding.bind(it) }

    // Created on first use. onCreateMenu attaches it to the filter menu item, and
    // updateFilterBadge only toggles whether it is visible.
    private val filterBadge by lazy { BadgeDrawable.create(requireContext()) }

    // Starts disabled. The vertical-pager observer enables it only while the vertical list is
    // shown, so Back closes the list instead of leaving the screen.
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            viewModel.toggleVerticalPager(false)
        }
    }

    // Registered with observeForever, so it is not tied to any lifecycle. It is removed on each
    // pagingData emission and in onDestroyView. A null page is ignored.
    private val pageObserver = Observer<Int?> { page ->
        if(page != null) {
            loadRoutePage(page)
        }
    }

    // The value is a pair of route position and animated flag, not a page number. Like
    // pageObserver, it is attached with observeForever and detached explicitly.
    private val mapStateObserver = Observer<Pair<Int, Boolean>?> { page ->
        if(page != null) {
            scrollToPage(page)
        }
    }

    // Selects the card closest to the carousel centre once a user drag has come to rest.
    // isScrolling is only set on DRAGGING. A programmatic scroll from scrollToPage goes through
    // SETTLING to IDLE without setting it, so it never triggers a new selection.
    private val scrollListener = object: RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // Any state change cancels the pending settle timer, so only the last IDLE after a
            // drag schedules a selection.
            scrollJob?.dispose()

            if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isScrolling = true
            }
            else if(newState == RecyclerView.SCROLL_STATE_IDLE && isScrolling) {
                // From here the timer waits 300 ms and then runs on the main thread. A new drag
                // within that window disposes it.
                isScrolling = false

                // Once scrolling has settled, select the route shown in the middle of the list
                scrollJob = Completable.timer(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {

                    // Find the item at the centre of the list based on its horizontal position
                    val manager = binding.recyclerViewHorizontal.layoutManager as? LinearLayoutManager

                    // If the layout manager is not a LinearLayoutManager, nothing is selected.
                    if(manager != null) {
                        val helper = OrientationHelper.createHorizontalHelper(manager)
                        val centerItem = findCenterItem(manager, helper)

                        if(centerItem != null) {
                            val viewHolder =
                                binding.recyclerViewHorizontal.getChildViewHolder(centerItem)
                            if (viewHolder != null) {
                                // Only route rows can be selected. A row of another type, or a
                                // view holder of another class, leaves the selection unchanged.
                                // The route index is used as the selection position.
                                val routeItem =
                                    (viewHolder as? RouteAdapter.RouteViewHolder)?.getRow() as RouteAdapter.Item.RouteItem?
                                if (routeItem != null) {
                                    // The animated flag is true, but the carousel is already
                                    // resting on this card.
                                    viewModel.selectPage(routeItem.route.index, true)
                                }
                            }
                        }
                    }
                }
            }

        }

    }

    override val defaultZoom: Double = 14.0

    override val viewModel: SearchViewModel by viewModels()

    @Inject
    lateinit var routeAdapterFactory: RouteAdapter.RouteAdapterFactory

    // Both adapters are null until setupLists runs from onStyleReady, so code that runs earlier
    // finds no routes in a snapshot.
    private var routeAdapterHorizontal: RouteAdapter? = null
    private var routeAdapterVertical: RouteAdapter? = null

    // System-bar insets from the Insetter listener. updateMapPadding returns early until they have
    // arrived at least once.
    private var windowInsets: Insets? = null

    // A fresh container is created on each resume and disposed in onPause.
    private var resumeDisposable: CompositeDisposable? = null

    // The pre-draw listener still pending from updateMapPadding. It is replaced on each call so
    // only one margin update waits at a time.
    private var layoutListener: OneShotPreDrawListener? = null

    private var stopDisposable: CompositeDisposable? = null

    // The settle timer started by scrollListener. It is disposed on the next scroll state change
    // and in onDestroyView.
    private var scrollJob: Disposable? = null

    // True between the start of a user drag and the following IDLE. It is also reset whenever a
    // new search is emitted.
    private var isScrolling = false

    override val compassView: CompassView? = null

    override val zoomInButton: MaterialButton? = null

    override val zoomOutButton: MaterialButton? = null

    override val recenter: MapAutoRecenter? = null

    override val snapshotView: ImageView
        get() = binding.mapCapture

    override val mapView: MapView
        get() = binding.mapView

    override val tileProviderButton: MaterialButton
        get() = binding.tileProviderButton

    val autoCenterOnLocation: Boolean
        get() = false

    override val isCompassAvailable: Boolean = false

    override val myLocationButton: MaterialButton
        get() = binding.myLocationButton

    // Returns the attached child whose decorated centre lies nearest the centre of the usable
    // space, or null if there are no children. For example, with startAfterPadding 16 and
    // totalSpace 1000 the centre is 516. A child starting at 300 with a width of 400 has its
    // middle at 500, so delta is 16.
    private fun findCenterItem(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {

        val childCount = layoutManager.childCount
        if(childCount == 0) {
            return null
        }

        val center = helper.startAfterPadding + helper.totalSpace/2

        var centerItem: View? = null

        // Starting at Int.MAX_VALUE guarantees the first child is taken, so a non-empty layout
        // always yields a view.
        var centerDelta = Int.MAX_VALUE

        for(i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val delta = abs((helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2) - center)
            // The strict comparison keeps the earlier child when two are equally close.
            if(delta < centerDelta) {
                centerItem = child
                centerDelta = delta
            }
        }

        return centerItem
    }

    // Pages hold ten routes, and the range is clamped to the last result index. With total 23,
    // resultsSize is 22, so page 2 gives 20..22. Page 3 clamps start to 22 and draws just index
    // 22. With total 0 (or no meta), resultsSize is -1 and both ends clamp to 0. Only routes
    // already in the loaded snapshot can be drawn.
    private fun loadRoutePage(page: Int) {
        val resultsSize = (viewModel.listMeta?.total ?: 0) -1
        val start = (page * 10).coerceAtMost(resultsSize).coerceAtLeast(0)
        val end = (start + 9).coerceAtMost(resultsSize).coerceAtLeast(0)

        clearRoutes()

        // snapshot() may contain null placeholders and non-route rows. mapNotNull drops both.
        val routes = routeAdapterHorizontal?.snapshot()?.items?.mapNotNull { (it as? RouteAdapter.Item.RouteItem)?.route }
        if(routes != null) {
            for(route in routes) {
                // Filter only routes in the desired range
                if (route.index in start..end) {
                    // The overlay id is the route index as text. updateRouteSelection, the colour
                    // observer and the overlay click handler all parse it back to an Int, so these
                    // must stay in step. The displayed route number is one-based.
                    addRoute(
                        RouteOverlay(
                            requireContext(),
                            route.index.toString(),
                            route.polyline.toMutableList(),
                            viewModel.getRouteColors().value.colorForIndex(
                                requireContext(),
                                route.index
                            ),
                            viewModel.getRouteThicknessRatio(),
                            pois = route.poiList,
                            systemUnit = viewModel.preferredUnit,
                            routeNumber = route.index + 1,
                            startName = route.startLocation?.name,
                            endName = route.endLocation?.name
                        )
                    )
                }
            }
        }
    }

    // Updates the overlay selection first. That also fits the camera to the route, even when the
    // lists are not scrollable yet.
    private fun scrollToPage(page: Pair<Int, Boolean>) {
        val (position, animated) = page
        updateRouteSelection(position)

        // A height of 0 means the carousel has not been laid out, so the scroll is skipped. Only
        // the overlay selection changes in that case.
        if(binding.recyclerViewHorizontal.height > 0) {
            if(animated) {
                binding.recyclerViewHorizontal.smoothScrollToPosition(position)
            }
            else {
                binding.recyclerViewHorizontal.scrollToPosition(position)
            }
            (binding.recyclerViewVertical.layoutManager as? LinearLayoutManager)?.scrollToPosition(position)
        }

        // Any selection change hides the search-this-area button. Map gestures and FOLLOW mode
        // show it again.
        binding.searchAreaButton.isVisible = false
        viewModel.myLocationType = BaseLocationMapViewModel.MyLocationType.FREE
    }

    // Runs from onStyleReady, so it runs once per style load. Both adapters receive the same
    // PagingData. Only the horizontal adapter's load state drives the screen.
    private fun setupLists() {
        // The divider draws a transparent rectangle as wide as route_list_spacing, which works as
        // a fixed gap between cards.
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL)
        val spacer = ShapeDrawable(RectShape())
        spacer.intrinsicWidth = resources.getDimensionPixelSize(R.dimen.route_list_spacing)
        spacer.colorFilter = PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_IN)
        divider.setDrawable(spacer)
        binding.recyclerViewHorizontal.addItemDecoration(divider)
        binding.recyclerViewHorizontal.addOnScrollListener(scrollListener)

        val horizontalAdapter = routeAdapterFactory.create(
            viewModel.getRouteThumbnailRepository(),
            RouteType.ROUTE,
            showIndex = true,
            listener = this
        )
        routeAdapterHorizontal = horizontalAdapter
        // Reacts only when the refresh state changes, not on append or prepend changes. It
        // collects only while the view lifecycle is at least STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            horizontalAdapter.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .flowWithLifecycle(viewLifecycleOwner.lifecycle)
                .collect { loadStates -> onLoadStatesChanged(loadStates.refresh) }
        }
        binding.recyclerViewHorizontal.adapter = horizontalAdapter
            .withLoadStateHeaderAndFooter(
                header = PagingLoadStateAdapter(routeAdapterHorizontal!!, 0),
                footer = PagingLoadStateAdapter(routeAdapterHorizontal!!, 0)
            )

        // The vertical list shows the same routes with distance and elevation-gain rows added.
        routeAdapterVertical = routeAdapterFactory.create(
            viewModel.getRouteThumbnailRepository(),
            RouteType.ROUTE,
            showIndex = true,
            recordingDataList = listOf(RecordingData.DISTANCE, RecordingData.ELEVATION_GAIN),
            listener = this
        )
        binding.recyclerViewVertical.adapter = routeAdapterVertical!!.withLoadStateHeaderAndFooter(
            header = PagingLoadStateAdapter(routeAdapterVertical!!),
            footer = PagingLoadStateAdapter(routeAdapterVertical!!)
        )

        // Before the list is toggled, the vertical list jumps to the selected route so it opens on
        // the same item the carousel shows.
        binding.listToggleButton.setOnClickListener {
            val selection = viewModel.selectedIndexLiveData.value
            if (selection != null) {
                (binding.recyclerViewVertical.layoutManager as? LinearLayoutManager)?.scrollToPosition(selection.first)
            }
            viewModel.toggleVerticalPager()
        }

        // The vertical container slides in from the bottom. The toggle button is hidden while its
        // own AutoTransition runs. The end listener restores it, but only if the fragment view
        // still exists.
        viewModel.getVerticalPagerLiveData().observe(viewLifecycleOwner) { visible ->
            TransitionManager.beginDelayedTransition(binding.root, TransitionSet().apply {
                addTransition(Slide(Gravity.BOTTOM).apply { addTarget(binding.verticalListContainer) })
            })
            binding.verticalListContainer.isVisible = visible
            backPressedCallback.isEnabled = visible

            TransitionManager.beginDelayedTransition(binding.buttonsLayout, AutoTransition().apply {
                addTarget(binding.listToggleButton)
                addListener(object : TransitionListenerAdapter() {
                    override fun onTransitionEnd(transition: Transition) {
                        super.onTransitionEnd(transition)
                        if (view != null) {
                            updateListToggleButton(visible)
                        }
                    }
                })
            })
            binding.listToggleButton.isVisible = false
        }
    }

    // When the list is open, the button is anchored to the parent's bottom with the map icon. When
    // the list is closed, it sits above the horizontal container with the list icon. It is only
    // shown if the horizontal container is visible, and that container is hidden when no result
    // meta exists.
    private fun updateListToggleButton(listVisible: Boolean) {
        binding.listToggleButton.setText(if (listVisible) R.string.show_map else R.string.show_list)
        binding.listToggleButton.updateLayoutParams<ConstraintLayout.LayoutParams> {
            bottomToBottom = if (listVisible) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
            bottomToTop = if (!listVisible) R.id.horizontalListContainer else ConstraintLayout.LayoutParams.UNSET
        }
        binding.listToggleButton.icon = AppCompatResources.getDrawable(
            requireContext(),
            if (listVisible) R.drawable.ic_map else R.drawable.ic_list
        )
        binding.listToggleButton.isVisible = binding.horizontalListContainer.isVisible
    }

    // Loading shows the loader only when the current search is searchable. Error re-offers the
    // area search and shows the error. NotLoading updates the padding and header, then either
    // resets the screen when there is no meta or shows the results.
    private fun onLoadStatesChanged(refresh: LoadState) {
        when (refresh) {
            is LoadState.Loading -> {
                if (viewModel.currentSearch.isSearchable()) {
                    showLoading()
                    binding.searchAreaButton.isVisible = false
                }
            }
            is LoadState.NotLoading -> {
                hideLoading()
                updateMapPadding()
                updateSearchText()
                val meta = viewModel.listMeta
                // No meta means there is no result set. Overlays, both lists and the toggle are
                // cleared or hidden, and the keyboard is closed.
                if (meta == null) {
                    clearRoutes()
                    viewModel.toggleVerticalPager(false)
                    binding.listToggleButton.isVisible = false
                    binding.headerSearch.binding.inputLayout.clearFocus()
                    binding.horizontalListContainer.isVisible = false
                    binding.searchAreaButton.isVisible = true
                    hideKeyboard(binding.headerSearch.binding.inputLayout)
                } else {
                    binding.listToggleButton.isVisible = true
                    binding.horizontalListContainer.isVisible = true
                    // A meta with total 0 keeps the containers visible but swaps both lists for
                    // their empty-state views.
                    binding.recyclerViewHorizontal.isVisible = meta.total != 0
                    binding.recyclerViewVertical.isVisible = meta.total != 0
                    binding.emptyStateHorizontal.isVisible = meta.total == 0
                    binding.emptyStateVertical.isVisible = meta.total == 0

                    // Select the first result when nothing is selected yet
                    if (!viewModel.hasSelectedId()) {
                        val firstRoute = routeAdapterHorizontal?.snapshot()?.items
                            ?.firstNotNullOfOrNull { (it as? RouteAdapter.Item.RouteItem)?.route }
                        if (firstRoute != null) {
                            viewModel.selectPage(firstRoute.index, false, false)
                        }
                    }

                    // The current page index covers ten routes. For example, page 1 maps to
                    // indexes 10..19.
                    val firstIndex = viewModel.getSearchPageIndex()?.let { it * 10 }
                    val lastIndex = firstIndex?.let { it + 9 }
                    if (firstIndex != null && lastIndex != null) {
                        val pageRoute = routeAdapterHorizontal?.snapshot()?.items
                            ?.firstNotNullOfOrNull { item ->
                                (item as? RouteAdapter.Item.RouteItem)?.route?.takeIf { it.index in firstIndex..lastIndex }
                            }
                        // The observers are attached only once a route in that range has loaded.
                        // They would otherwise try to draw or scroll to routes the adapter does
                        // not hold yet.
                        if (pageRoute != null) {
                            viewModel.pageIndexLiveData.observeForever(pageObserver)
                            viewModel.selectedIndexLiveData.observeForever(mapStateObserver)
                        }
                    }
                }
            }
            is LoadState.Error -> {
                binding.searchAreaButton.isVisible = true
                hideLoading()
                showError(refresh.error)
            }
        }
    }

    // Marks the overlay whose numeric id equals the position as selected and clears the flag on
    // all others. For the selected overlay, it reorders style layers and fits the camera to the
    // route's points.
    private fun updateRouteSelection(position: Int) {
        for(route in routes) {
            route.isSelected = route.id.toIntOrNull() == position

            if(route.isSelected) {
                mapView.getMapboxMap().getStyle { style ->
                    style.styleLayers.firstOrNull()?.id?.let { firstLayerId ->
                        route.moveBelow(firstLayerId)
                        style.hideLocationIndicator()
                    }

                    // Keep the route number labels above all other layers, the selected one on top
                    val topLayerId = style.styleLayers.firstOrNull()?.id
                    if (topLayerId != null) {
                        for (layer in style.styleLayers) {
                            if (layer.id != topLayerId && layer.id.contains("LayerRouteNumberId")) {
                                style.moveStyleLayer(layer.id, LayerPosition(topLayerId, null, null))
                            }
                        }
                        style.moveStyleLayer("${position}LayerRouteNumberId", LayerPosition(style.styleLayers.firstOrNull()?.id, null, null))
                    }

                    val routeBounds = route.points.toCoordinateBounds()
                    if (routeBounds != null) {
                        // The camera move waits for the next pre-draw, so it uses the current
                        // layout and padding. The padding is 50 dp in pixels; for example, density
                        // 3 gives 150 px.
                        requireView().doOnPreDraw {
                            moveTo(routeBounds, resources.displayMetrics.density * 50)
                        }
                    }
                }
            }
        }
    }

    // Only the filter item is handled here. The visible map bounds are stored in the view model
    // before navigating. The filter screen gets the current values and the default values. Missing
    // radii fall back to the unit's defaults, rounded to whole numbers.
    private fun onToolbarItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_filter) {
            return false
        }
        viewModel.setMapBounds(binding.mapView.getMapboxMap().visibleBounds())
        val search = viewModel.currentSearch
        navigateTo(
            SearchFragmentDirections.toFilteredRoutes(
                arrayOf<RouteFilter.Filter>(
                    RouteFilter.Filter.ActivitiesFilter(viewModel.currentSearch.activities ?: emptySet()),
                    RouteFilter.Filter.TestedByAuthorFilter(search.isTestedByUser == true),
                    RouteFilter.Filter.LoopRouteFilter(search.isLoop),
                    RouteFilter.Filter.StartRadiusFilter(
                        search.startRadius?.roundToLong()
                            ?: RouteSearch.defaultRadiusStart(viewModel.preferredUnit).roundToLong()
                    ),
                    RouteFilter.Filter.EndRadiusFilter(
                        search.endRadius?.roundToLong()
                            ?: RouteSearch.defaultRadiusEnd(viewModel.preferredUnit).roundToLong()
                    ),
                    RouteFilter.Filter.DistanceFilter(search.lengthMin?.roundToLong(), search.lengthMax?.roundToLong()),
                    RouteFilter.Filter.ElevationGainFilter(search.ascentMin?.roundToLong(), search.ascentMax?.roundToLong())
                ),
                arrayOf<RouteFilter.Filter>(
                    RouteFilter.Filter.ActivitiesFilter(),
                    RouteFilter.Filter.TestedByAuthorFilter(false),
                    RouteFilter.Filter.LoopRouteFilter(true),
                    RouteFilter.Filter.StartRadiusFilter(RouteSearch.defaultRadiusStart(viewModel.preferredUnit).roundToLong()),
                    RouteFilter.Filter.EndRadiusFilter(RouteSearch.defaultRadiusEnd(viewModel.preferredUnit).roundToLong()),
                    RouteFilter.Filter.DistanceFilter(),
                    RouteFilter.Filter.ElevationGainFilter()
                )
            )
        )
        return true
    }

    // Only visibility depends on the count. The number itself is not put on the badge.
    private fun updateFilterBadge(count: Int) {
        filterBadge.setVisible(count > 0)
    }

    // The header text has three cases. An area search shows search_in_area with {x} replaced by
    // pagingKey, or "?" if that is null. A search with no criteria clears the text and removes the
    // close icon. Otherwise the non-blank parts are joined, for example start "Paris" and end
    // "Lyon" become "Paris > Lyon ".
    private fun updateSearchText() {
        binding.headerSearch.binding.inputLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
        binding.headerSearch.binding.inputLayout.endIconDrawable =
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_close)
        binding.headerSearch.binding.inputLayout.setEndIconOnClickListener { viewModel.clearSearch() }

        if (viewModel.currentSearch.bounds != null) {
            binding.headerSearch.binding.inputText.setText(
                getString(R.string.search_in_area).replace("{x}", viewModel.pagingKey ?: "?")
            )
        } else if (viewModel.currentSearch.startName == null && viewModel.currentSearch.endName == null
            && viewModel.currentSearch.name == null && viewModel.currentSearch.author == null
        ) {
            binding.headerSearch.binding.inputLayout.endIconDrawable = null
            binding.headerSearch.binding.inputLayout.endIconMode = TextInputLayout.END_ICON_NONE
            binding.headerSearch.binding.inputText.text?.clear()
        } else {
            val start = viewModel.currentSearch.startName?.takeUnless { it.isBlank() }?.let { "$it " } ?: ""
            val end = viewModel.currentSearch.endName?.takeUnless { it.isBlank() }?.let { "> $it " } ?: ""
            val name = viewModel.currentSearch.name?.takeUnless { it.isBlank() }?.let { "#$it " } ?: ""
            val author = viewModel.currentSearch.author?.takeUnless { it.isBlank() }?.let { "\u00a9$it " } ?: ""
            binding.headerSearch.binding.inputText.setText(String.format("%s%s%s%s", start, end, name, author))
        }
    }

    // On the next pre-draw, the overlay margins are set from the side insets. The bottom margin is
    // the map height minus the my-location button's top, so map content stays above the buttons.
    // For example, height 2000 with button y 1500.4 gives a bottom of 500. The current selection
    // is then re-applied so the camera fits the new padding.
    private fun updateMapPadding() {
        val insets = windowInsets ?: return
        layoutListener?.removeListener()
        val mapOverlay = binding.mapOverlay
        // The returned listener is kept so a later call can cancel it before it fires.
        layoutListener = mapOverlay.doOnPreDraw {
            updateOverlayMargins(
                Rect(insets.left, 0, insets.right, binding.mapView.height - binding.myLocationButton.y.roundToInt())
            )
            val margin = resources.getDimension(R.dimen.map_ornament_margin)
            mapView.logo.updateSettings {
                marginTop = margin
                marginLeft = margin
            }
            mapView.attribution.updateSettings {
                marginTop = margin
            }
            val selection = viewModel.selectedIndexLiveData.value
            if (selection != null) {
                updateRouteSelection(selection.first)
            }
        }
    }

    // These fade-through defaults are replaced by shared-axis transitions in onRouteClicked and
    // restored after the next enter transition ends.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = MaterialFadeThrough()
        exitTransition = MaterialFadeThrough()
        reenterTransition = MaterialFadeThrough()
        returnTransition = MaterialFade()
    }

    // On every search emission, any drag in progress is forgotten and the badge count is
    // recomputed. The count is the number of selected activities plus the other active filters.
    override fun setupMap() {
        super.setupMap()
        mapView.scalebar.enabled = false
        viewModel.searchLiveData.observe(viewLifecycleOwner) {
            isScrolling = false
            val activityCount = viewModel.currentSearch.activities?.size ?: 0
            val filterCount = viewModel.currentSearch.countFilters(viewModel.preferredUnit)
            updateFilterBadge(activityCount + filterCount)
        }
    }

    // The lists are created here rather than in onViewCreated, so adapters exist only after a
    // style has loaded.
    override fun onStyleReady(style: Style) {
        super.onStyleReady(style)
        setupLists()
        // Recolours the drawn overlays when the palette changes. The numeric overlay id is used as
        // the colour index.
        viewModel.getRouteColors().observe(viewLifecycleOwner) { colors ->
            for (route in routes) {
                route.setLineColor(colors.colorForIndex(requireContext(), route.id.toInt()))
            }
        }
        // The forever-observers are detached before new data is submitted. Stale page or selection
        // values are then not applied to the new data until onLoadStatesChanged attaches them
        // again.
        viewModel.pagingData.observe(viewLifecycleOwner) { pagingData ->
            viewModel.pageIndexLiveData.removeObserver(pageObserver)
            viewModel.selectedIndexLiveData.removeObserver(mapStateObserver)
            routeAdapterHorizontal?.submitData(viewLifecycleOwner.lifecycle, pagingData)
            routeAdapterVertical?.submitData(viewLifecycleOwner.lifecycle, pagingData)
        }
    }

    // Defers the enter transition until the first draw so the map and lists are laid out when it
    // starts. Once the enter transition ends, exit and reenter transitions go back to
    // fade-through.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (enterTransition as? Transition)?.addListener(object : TransitionListenerAdapter() {
            override fun onTransitionEnd(transition: Transition) {
                super.onTransitionEnd(transition)
                exitTransition = MaterialFadeThrough()
                reenterTransition = MaterialFadeThrough()
            }
        })
        postponeEnterTransition()
        view.doOnPreDraw { startPostponedEnterTransition() }

        // Bound to the view lifecycle, so the callback is dropped with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        // Each inset change stores the system-bar insets and schedules a margin update.
        Insetter.builder()
            .setOnApplyInsetsListener { _, insets, _ ->
                windowInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                updateMapPadding()
            }
            .applyToView(binding.root)

        // The badge is attached when the menu is created, because the filter item view only exists
        // after inflation.
        binding.headerSearch.bindMenuProvider(object : MenuProvider {
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return onToolbarItemSelected(menuItem)
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_search, menu)
                BadgeUtils.attachBadgeDrawable(
                    filterBadge,
                    binding.headerSearch.binding.toolbar,
                    R.id.action_filter
                )
            }
        }, viewLifecycleOwner)

        // Animates size and position changes of the button row. onPause removes it.
        val layoutTransition = LayoutTransition()
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        binding.buttonsLayout.layoutTransition = layoutTransition

        binding.bottomBar.setUpWithNavController(findNavController())

        // Searches the area covered by a camera built from the current state, including its
        // padding, so the bounds match what is visible between the overlays.
        binding.searchAreaButton.setOnClickListener {
            viewModel.searchInBounds(mapView.getMapboxMap().coordinateBoundsForCamera(
                mapView.getMapboxMap().cameraState.let { cameraState ->
                    cameraOptions {
                        padding(cameraState.padding)
                        center(cameraState.center)
                        bearing(cameraState.bearing)
                        zoom(cameraState.zoom)
                        pitch(cameraState.pitch)
                    }
                }
            ))
        }

        // Follow mode shows the search-this-area button, like a map gesture does.
        locationViewModel.myLocationTypeLiveData.observe(viewLifecycleOwner) { type ->
            if (type == BaseLocationMapViewModel.MyLocationType.FOLLOW) {
                binding.searchAreaButton.isVisible = true
            }
        }
    }

    // The search field is made non-focusable, and taps or focus open the search screen instead of
    // editing in place.
    override fun onResume() {
        super.onResume()
        resumeDisposable = CompositeDisposable()

        requireActivity().currentFocus?.clearFocus()

        binding.headerSearch.binding.inputText.isFocusable = false
        binding.headerSearch.binding.inputText.setOnClickListener {
            navigateTo(SearchFragmentDirections.toDefaultSearch())
        }
        binding.headerSearch.binding.inputText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                navigateTo(SearchFragmentDirections.toDefaultSearch())
            }
        }

        val toolbar = binding.headerSearch.binding.toolbar
        // Waits for the toolbar to be drawn so the filter item has screen coordinates. A pending
        // request to open the search dialog is consumed once and takes precedence over the
        // onboarding step.
        toolbar.doOnPreDraw {
            if (viewModel.consumeOpenSearchDialog()) {
                navigateTo(SearchFragmentDirections.toDefaultSearch())
            } else if (viewModel.isLocked) {
                val filterView = binding.headerSearch.binding.toolbar.findMenuItemView(R.id.action_filter)!!
                navigateTo(
                    SearchFragmentDirections.toFeatureDiscovery(
                        "SharedPreferencesHelper:searchOnBoardingSeen",
                        arrayOf(
                            FeatureDiscoveryStep(
                                featureMenuId = R.menu.menu_search_filter,
                                featureMenuItemId = R.id.action_filter,
                                screenX = filterView.screenX,
                                screenY = filterView.screenY,
                                titleRes = R.string.search_onboarding_title,
                                messageRes = R.string.search_onboarding_description
                            )
                        )
                    )
                )
            }
        }
    }

    // The layout transition is removed before the fragment pauses, so pausing does not animate the
    // buttons.
    override fun onPause() {
        binding.buttonsLayout.layoutTransition = null
        super.onPause()
        resumeDisposable?.dispose()
    }

    override fun onStop() {
        super.onStop()
        stopDisposable?.dispose()
    }

    // The two forever-observers are not removed by the lifecycle and would outlive the view, so
    // they are detached here with the settle timer.
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.pageIndexLiveData.removeObserver(pageObserver)
        viewModel.selectedIndexLiveData.removeObserver(mapStateObserver)
        scrollJob?.dispose()
    }

    // Every gesture start (move, rotate, scale or shove) shows the search-this-area button,
    // because the visible area may no longer match the results.
    override fun onMoveBegin(detector: MoveGestureDetector) {
        super.onMoveBegin(detector)
        binding.searchAreaButton.isVisible = true
    }

    override fun onRotateBegin(detector: RotateGestureDetector) {
        super.onRotateBegin(detector)
        binding.searchAreaButton.isVisible = true
    }

    override fun onScaleBegin(detector: StandardScaleGestureDetector) {
        super.onScaleBegin(detector)
        binding.searchAreaButton.isVisible = true
    }

    override fun onShoveBegin(detector: ShoveGestureDetector) {
        super.onShoveBegin(detector)
        binding.searchAreaButton.isVisible = true
    }

    // A non-numeric overlay id is ignored. An index not found among the loaded routes changes
    // nothing, and neither does a missing adapter.
    override fun onRouteClick(route: RouteOverlay) {
        super.onRouteClick(route)
        route.id.toIntOrNull()?.let { index ->
            val routes = routeAdapterHorizontal?.snapshot()?.items
                ?.mapNotNull { (it as? RouteAdapter.Item.RouteItem)?.route }
                ?: return
            val clickedRoute = routes.firstOrNull { it.index == index }
            if (clickedRoute != null) {
                viewModel.selectPage(clickedRoute.index)
            }
        }
    }

    fun onRouteLongClicked(route: Route) {
    }

    fun onRouteChecked(route: Route, checked: Boolean) {
    }

    // Passes the single route id as an array to the route-ids destination.
    fun onRouteSaveClicked(route: Route) {
        route.id?.let { id ->
            navigateTo(SearchFragmentDirections.toRouteIds(longArrayOf(id.toLong())))
        }
    }

    // Switches to Z-axis shared transitions before leaving for the route screen. The
    // enter-transition listener switches back to fade-through afterwards.
    fun onRouteClicked(route: Route) {
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
        route.id?.let { id ->
            navigateTo(SearchFragmentDirections.toRouteFragment(routeId = id.toLong(), routeName = route.name))
        }
    }

    fun onRouteMenuClicked(route: Route) {
    }

    fun onFolderClicked(folder: Folder) {
    }

    fun onFolderChecked(folder: Folder, checked: Boolean) {
    }

    fun onFolderExpanded(folder: Folder, expanded: Boolean) {
    }

    /** A row tapped in either list: its route is opened. */
    override fun onRouteClick(id: Long, view: View) {
        // Both lists hold the same paged data, so the horizontal snapshot is enough to resolve an
        // id from either list. An unknown id does nothing.
        routeAdapterHorizontal?.snapshot()?.items
            ?.firstNotNullOfOrNull { (it as? RouteAdapter.Item.RouteItem)?.route?.takeIf { route -> route.id == id } }
            ?.let { onRouteClicked(it) }
    }

    override fun onFolderClick(folder: Folder, view: View) = onFolderClicked(folder)

    override fun onRouteDelete(id: Long, view: View) {}

    override fun onRouteHighlighted(id: Long, view: View) {}

    override fun onFolderDelete(id: Long, view: View) {}
}
