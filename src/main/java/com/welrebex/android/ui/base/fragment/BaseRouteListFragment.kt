package com.welrebex.android.ui.base.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.resources.AppDirections
import app.resources.R
import app.ui.map.listenForSorting
import app.ui.map.setFiltersListener
import app.ui.map.setItemListener
import app.util.navigateFromFragment
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.divider.MaterialDividerItemDecoration
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Folder
import com.welrebex.android.data.model.Route
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.widget.EmptyState
import java.io.IOException
import javax.inject.Inject

/**
 * Base of the route list screens (a page of the routes tab, a folder, the history): the paged rows
 * of its view model's filterSource in [recyclerView], pull to refresh, [onEmptyList] when a load
 * finds nothing, the toolbar's filter, sorting and category menus, and the rows' taps handed on as
 * routes and folders.
 */
abstract class BaseRouteListFragment(@LayoutRes contentLayoutId: Int) :
    Fragment(contentLayoutId), RouteAdapter.RouteActionListener {

    @Inject
    lateinit var routeAdapterFactory: RouteAdapter.RouteAdapterFactory

    abstract val viewModel: RouteFilterViewModel

    /** The toolbar's list options; a routes page has none of its own (the tab's header holds them). */
    open val menuResId: Int? = R.menu.search

    open val titleResId: Int? = null

    abstract val swipeRefreshLayout: SwipeRefreshLayout

    abstract val toolbar: Toolbar

    abstract val bottomAppBar: BottomAppBar

    abstract val fab: FloatingActionButton

    abstract val emptyStateView: EmptyState

    abstract val recyclerView: RecyclerView

    /** The placeholder rows' layouts, shown while the first page loads. */
    open val loadingViewTypes: IntArray = intArrayOf()

    /** Null until the view is created. */
    protected var routeAdapter: RouteAdapter? = null

    protected val itemDecoration by lazy {
        MaterialDividerItemDecoration(requireContext(), RecyclerView.VERTICAL)
    }

    open fun getPageSize(): Int = 20

    abstract fun createRouteAdapter(): RouteAdapter?

    abstract fun onEmptyList()

    protected open fun onRouteSelected(route: Route) {}

    /** A route the backend no longer has (404) comes here instead of [onRouteSelected]. */
    protected open fun onRouteClicked(route: Route) {}

    protected open fun onFolderSelected(folder: Folder, isUserFolder: Boolean) {}

    /** The connection state with a retry (what RouteFeedbackFragment shows); a screen may replace it. */
    protected open fun onNetworkError() = emptyStateView.showState(buttonClickListener = { routeAdapter?.refresh() })

    /** Shows the toolbar's list options when [visible] (null: keeps them as they are). */
    open fun updateActionVisibility(visible: Boolean?) {
        if (visible == null) return
        toolbar.menu.findItem(R.id.actionFilters)?.isVisible = visible
        toolbar.menu.findItem(R.id.actionSorting)?.isVisible = visible
    }

    open fun onActionMenuItemClick(itemId: Int) {}

    /** Opens the filters, the sorting or the category's menu for the toolbar item tapped. */
    fun handleMenuItem(menuItem: MenuItem): Boolean {
        val category = viewModel.getCategoryFilter()
        val filters = viewModel.getEffectiveFilters()
        when (menuItem.itemId) {
            R.id.actionFilters -> navigateFromFragment(
                AppDirections.routeFiltersDialog(
                    filters.filterIsInstance<RouteFilter.Filter>().toTypedArray(),
                    viewModel.getActiveFilters().toTypedArray(),
                    null,
                    RouteListOptionsFragment.filtersKey(),
                ),
                requireTag = false,
            )
            R.id.actionSorting -> {
                val sorting = filters.filterIsInstance<RouteFilter.Filter.SortingFilter>().firstOrNull()
                    ?: RouteFilter.Filter.SortingFilter()
                val default = viewModel.defaultFilters.filterIsInstance<RouteFilter.Filter.SortingFilter>().firstOrNull() ?: RouteFilter.Filter.SortingFilter()
                navigateFromFragment(
                    AppDirections.routeSortingDialog(
                        category.allowedSortingTarget.map { it.name }.toTypedArray(),
                        sorting.target,
                        sorting.direction,
                        default.target,
                        default.direction,
                        RouteListOptionsFragment.sortingKey(),
                    ),
                    requireTag = false,
                )
            }
            R.id.actionMore -> navigateFromFragment(
                AppDirections.actionMenuMoreDialog(0f, 0f, category.menu.toTypedArray(), RouteListOptionsFragment.itemKey()),
                requireTag = false,
            )
            else -> return false
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        menuResId?.let { menu ->
            toolbar.inflateMenu(menu)
            toolbar.setOnMenuItemClickListener(::handleMenuItem)
            // The options' dialogs answer the screen that opened them (a routes page's parent listens for it).
            setFiltersListener(RouteListOptionsFragment.filtersKey()) { viewModel.replaceFilters(it) }
            listenForSorting(RouteListOptionsFragment.sortingKey()) { (target, direction) -> viewModel.setSorting(target, direction) }
            setItemListener(RouteListOptionsFragment.itemKey()) { onActionMenuItemClick(it.id) }
        }
        val adapter = createRouteAdapter() ?: return
        routeAdapter = adapter
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = adapter
        swipeRefreshLayout.setOnRefreshListener { adapter.refresh() }
        adapter.addLoadStateListener { states ->
            when (val refresh = states.refresh) {
                is LoadState.Loading -> swipeRefreshLayout.isRefreshing = true
                is LoadState.NotLoading -> {
                    swipeRefreshLayout.isRefreshing = false
                    // A list of headers alone (the history's totals, "0 activities") is empty too.
                    val empty = adapter.snapshot().items.all { it is RouteAdapter.Item.RowPeriodHeader }
                    emptyStateView.isVisible = empty
                    recyclerView.isVisible = !empty
                    if (empty) onEmptyList()
                    updateActionVisibility(!empty || filters().isNotEmpty())
                }
                is LoadState.Error -> {
                    swipeRefreshLayout.isRefreshing = false
                    emptyStateView.isVisible = adapter.itemCount == 0
                    if (refresh.error is IOException) onNetworkError()
                    else emptyStateView.showError(null, refresh.error)
                }
            }
        }
        viewModel.filterSource.observe(viewLifecycleOwner) { adapter.submitData(viewLifecycleOwner.lifecycle, it) }
        // The rows show the values the list's route data filter names (the history's "data shown").
        viewModel.filtersLiveData.observe(viewLifecycleOwner) { filters ->
            filters.filterIsInstance<RouteFilter.Filter.RouteDataFilter>().firstOrNull()?.let { adapter.submitRows(it.data) }
        }
    }

    private fun filters() = viewModel.getEffectiveFilters().filter { it !in viewModel.defaultFilters }

    override fun onDestroyView() {
        super.onDestroyView()
        routeAdapter = null
    }

    override fun onRouteClick(id: Long, view: View) {
        val route = routeAdapter?.snapshot()?.items
            ?.firstNotNullOfOrNull { (it as? RouteAdapter.Item.RouteItem)?.route?.takeIf { route -> route.id == id } }
            ?: return
        if (route.lastHttpCode == 404) onRouteClicked(route) else onRouteSelected(route)
    }

    override fun onFolderClick(folder: Folder, view: View) {
        val canOpenAll = (viewModel as? RouteSelectionViewModel)?.hasFeature(Feature.RouteFolder) == true
        onFolderSelected(folder, canOpenAll || folder.isFree != false)
    }

    override fun onRouteDelete(id: Long, view: View) {}

    override fun onRouteHighlighted(id: Long, view: View) {}

    override fun onFolderDelete(id: Long, view: View) {}
}
