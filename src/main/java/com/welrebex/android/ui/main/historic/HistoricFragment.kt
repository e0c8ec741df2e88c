/*
 * Shows the user's recorded traces as a list on top of HistoricFragmentBase, supplying the views,
 * adapter, empty state and menu that the base class asks for through overridden members. The
 * RouteListViewModel's list refresher holds the active filters. The MyTraces category filter is
 * removed on first creation and again on each resume, and on resume the adapter is refreshed only
 * when that removal returns true. Picking a route sets Z-axis shared-axis transitions and
 * navigates to the route screen through HistoricFragmentDirections. A listener on the enter
 * transition resets the exit and reenter transitions to fade-through once entry ends.
 */
package com.welrebex.android.ui.main.historic

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.loadstate.LoadState
import app.loadstate.dispatchFragment
import app.monetization.ReviewPrompter
import app.resources.ActionIds
import app.resources.Layouts
import app.resources.MenuIds
import app.resources.StringResources
import app.trace.viewmodel.RouteListViewModel
import app.ui.binding.FragmentHistoricBinding
import app.ui.route.PinnedRouteHeaderDecoration
import app.util.navigateFromFragment
import app.util.popBackStackFromFragment
import app.util.viewBinding
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.widget.EmptyState
import com.welrebex.android.ui.common.widget.EmptyStateImage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.google.android.material.transition.MaterialFadeThrough
import com.google.android.material.transition.MaterialSharedAxis
import dev.chrisbanes.insetter.applyInsetter
import androidx.navigation.fragment.findNavController
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter

/**
 * Display the list of records.
 */
@AndroidEntryPoint
class HistoricFragment : HistoricFragmentBase(Layouts.fragmentHistoric) {
    /**
     * Scoped to this fragment with viewModels(), so the filters in its list refresher survive
     * configuration changes and are not rebuilt on each recreation.
     */
    override val viewModel: RouteListViewModel by viewModels()

    @Inject
    lateinit var reviewLauncher: ReviewPrompter

    private val binding by viewBinding { FragmentHistoricBinding.bind(it) }

    override val menuResId: Int = MenuIds.historic

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on a fresh creation; after a restore, the filters kept in the view model are left
        // as they are.
        if (savedInstanceState == null) {
            viewModel.listRefresher.removeFilter(RouteFilter.CategoryFilter.MyTraces)
        }
    }

    //-------------------------------------------------------------------------
    // Layout

    override val toolbar: Toolbar get() = binding.appBar.binding.toolbar

    override val recyclerView: RecyclerView get() = binding.list

    /**
     * Each read builds a new decoration bound to the current recyclerView, so it can only be read
     * while the binding exists.
     */
    val footerAdapter: PinnedRouteHeaderDecoration get() = PinnedRouteHeaderDecoration(recyclerView, ActionIds.pinnedRouteHeader)

    /**
     * Three loading placeholder layouts, from primary to tertiary.
     */
    override val loadingViewTypes: IntArray
        get() = intArrayOf(
            Layouts.loadingViewPrimary,
            Layouts.loadingViewSecondary,
            Layouts.loadingViewTertiary
        )

    override val swipeRefreshLayout: SwipeRefreshLayout get() = binding.listSwipeRefresh

    val itemLayoutRes: Int
        get() = 10

    /**
     * Builds a trace adapter that shows dates and, for each route, distance, elevation gain and
     * duration in that order, with this fragment passed as its listener.
     */
    override fun createRouteAdapter(): RouteAdapter =
        routeAdapterFactory.create(
            viewModel.thumbnailRepository,
            RouteType.TRACE,
            showDate = true,
            listener = this,
            recordingDataList = listOf(RecordingData.DISTANCE, RecordingData.ELEVATION_GAIN, RecordingData.DURATION),
        )

    override val emptyStateView: EmptyState
        get() = binding.emptyState

    override fun onEmptyList() {
        // An empty list under filters the user added gets the filtered wording and no button; only
        // an empty list without them shows the button.
        emptyStateView.applyState(
            EmptyStateImage.BOX,
            if (viewModel.countAddedFilters() > 0) StringResources.emptyHistoricFiltered else StringResources.emptyHistoric,
            button = if (viewModel.countAddedFilters() == 0) StringResources.emptyHistoricButton else null
        ) {
            // The button pops the back stack to home instead of opening a new
            // screen.
            popBackStackFromFragment(ActionIds.home, false)
        }
    }

    //-------------------------------------------------------------------------
    // Bottom bar

    override val bottomAppBar: BottomAppBar get() = binding.bottomAppBar

    override val fab: FloatingActionButton get() = binding.closeBottomAppBarButton

    /**
     * A route without an id triggers nothing; otherwise the id is converted with toLong for the
     * view model refresh.
     */
    fun onRouteDetailsRequested(route: Route) {
        route.id?.let { viewModel.triggerRefresh(it.toLong()) }
    }

    /**
     * Open the selected route.
     */
    override fun onRouteSelected(route: Route) {
        super.onRouteSelected(route)

        // Set before navigating so this navigation moves forward on the Z axis when leaving and
        // backward when coming back, replacing the fade-through set once the enter transition
        // ended.
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)

        // A route without an id keeps the new transitions but does not navigate.
        route.id?.let {
            val routeId = it.toLong()

            // fromDownload keeps its default of false.
            navigateFromFragment(HistoricFragmentDirections.toRouteFragment(routeId, RouteType.TRACE, route.name))
        }
    }

    override fun onResume() {
        super.onResume()

        reviewLauncher.requestReview(requireActivity())
        // The adapter is refreshed only when the call returns true, so a resume with no filter
        // change leaves the list as it is.
        if (viewModel.listRefresher.removeFilter(RouteFilter.CategoryFilter.MyTraces)) {
            routeAdapter?.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (enterTransition as? Transition)?.addListener(object : TransitionListenerAdapter() {
            // Only added when enterTransition is an androidx Transition; after entry finishes,
            // exits and returns fade through until onRouteSelected sets the shared axis again.
            override fun onTransitionEnd(transition: Transition) {
                super.onTransitionEnd(transition)
                exitTransition = MaterialFadeThrough()
                reenterTransition = MaterialFadeThrough()
            }
        })

        // Keep the selected count clear of the navigation bar
        binding.selectedCount.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }


        // Start on the first item
        recyclerView.scrollToPosition(0)

        // Setup navigation
        binding.bottomNavigation.setUpWithNavController(findNavController())


        // Animate layout changes of the content
        binding.content.layoutTransition = LayoutTransition().apply {
            // CHANGING is off by default in LayoutTransition, so enabling it also animates size
            // changes of the content's children.
            enableTransitionType(LayoutTransition.CHANGING)
        }

        // Observed with the view lifecycle so the observer stops when the view is destroyed; the
        // block passed to dispatchFragment refreshes the adapter.
        viewModel.routeStats.observe(viewLifecycleOwner) {
            (it as LoadState).dispatchFragment(this) {
                routeAdapter?.refresh()
            }
        }
    }
}
