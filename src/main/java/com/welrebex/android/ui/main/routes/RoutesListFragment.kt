/*
 * Shows one category of routes or folders as a paged list inside a parent RoutesFragment, whose
 * toolbar, bottom bar, FAB, tabs and pager it borrows through parentFragment. The base class owns
 * paging and the adapter, while this subclass supplies the views, a page size of 20, the
 * empty-state texts and navigation on row events. Each onResume registers result listeners on the
 * parent for the filter, sorting, item-picker and confirmation dialogs, and their answers become
 * view-model calls such as delete, migration and restore. onViewCreated adds a two-column grid for
 * folders, a debounced name search, and collectors that lock tabs and inputs while multi-selection
 * is on.
 */
package com.welrebex.android.ui.main.routes

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.transition.MaterialSharedAxis
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.setCustomKeys
import com.jakewharton.rxbinding4.widget.textChanges
import com.welrebex.android.R
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Folder
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteType
import app.ui.binding.SearchListBinding
import com.welrebex.android.ui.base.fragment.RouteFilter.CategoryFilter
import com.welrebex.android.ui.base.fragment.RouteFilter.Filter
import com.welrebex.android.ui.base.fragment.RouteListOptionsFragment
import com.welrebex.android.ui.base.fragment.SelectionActionDialog
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.widget.EmptyState
import com.welrebex.android.ui.common.widget.EmptyStateImage
import com.welrebex.android.ui.common.widget.InformationCardType
import app.ui.map.listenForSorting
import app.ui.map.setFiltersListener
import app.ui.map.setItemListener
import app.ui.map.setPositiveListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.loadstate.AsyncState
import app.loadstate.doOnState
import app.util.navigateFromFragment
import app.util.pluralString
import app.util.viewBinding
import app.folders.UserRoutesViewModel

class RoutesListFragment : RoutesListFragmentBase(R.layout.fragment_routes_list) {

    companion object {
        /**
         * Fixed, so a confirmation restored after the process was recreated still matches.
         */
        private val routeSelectKey = "RoutesListFragment.routeSelectKey".hashCode()
        /**
         * A positive answer under this key makes the onResume listener call triggerMigration,
         * while an answer under routeSelectKey calls triggerDeleteRoute.
         */
        private val routeDeleteKey = "RoutesListFragment.routeDeleteKey".hashCode()
    }

    /**
     * Bound from the fragment's view, so it is only usable between onViewCreated and
     * onDestroyView; the swipe-refresh, recycler and empty-state getters all read through it.
     */
    val binding: SearchListBinding by viewBinding { SearchListBinding.bind(it) }

    override val viewModel: UserRoutesViewModel by viewModels()

    @Inject
    lateinit var crashlytics: FirebaseCrashlytics

    /**
     * Holds the search-box subscription from onViewCreated so onDestroyView can dispose it when
     * the view goes away.
     */
    private var searchSubscription: Disposable? = null

    override val menuResId: Int? = null

    /**
     * Rows show a date plus distance and elevation gain, and this fragment is passed as the
     * listener for row events.
     */
    override fun createRouteAdapter(): RouteAdapter? =
        routeAdapterFactory.create(
            thumbnailRepository = viewModel.thumbnailRepository,
            routeType = RouteType.ROUTE,
            showDate = true,
            recordingDataList = listOf(
                RecordingData.DISTANCE,
                RecordingData.ELEVATION_GAIN,
            ),
            listener = this
        )

    override val swipeRefreshLayout: SwipeRefreshLayout
        get() = binding.refreshLayout

    /**
     * These getters cast parentFragment to RoutesFragment without a check, so they throw unless
     * the fragment is hosted by a RoutesFragment.
     */
    override val toolbar: Toolbar
        get() = (parentFragment as RoutesFragment).binding.collapsingAppBar.binding.toolbar

    override val bottomAppBar: BottomAppBar
        get() = (parentFragment as RoutesFragment).binding.bottomAppBar

    override val fab: FloatingActionButton
        get() = (parentFragment as RoutesFragment).binding.fab

    override fun getPageSize(): Int = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only on a fresh start, not after a restore; onResume repeats this call and
        // refreshes the adapter when it returns true.
        if (savedInstanceState == null) {
            viewModel.listRefresher.removeFilter(
                viewModel.getCategoryFilter(),
            )
        }
    }

    /**
     * Picks the empty-state image and texts from the category flags and from whether any filter
     * narrows the list.
     */
    override fun onEmptyList() {
        val isMyRoutes = viewModel.isMyRoutes()
        val isMyDeletedRoutes = viewModel.isMyDeletedRoutes()
        val isDownloaded = viewModel.isDownloaded()
        val isFolders = viewModel.isFolders()
        val isOnDevice = viewModel.isOnDevice()
        // True if at least one added filter exists or the name filter holds non-blank text; a name
        // filter of only spaces with no added filters gives false.
        val hasFilter = viewModel.countAddedFilters() > 0 || viewModel.getEffectiveFilters()
            .filterIsInstance<Filter.NameFilter>().firstOrNull()
            ?.name?.isNotBlank() == true

        emptyStateView.applyState(
            image = if (isDownloaded) EmptyStateImage.HIKER else EmptyStateImage.MAP,
            title = when {
                // The first matching branch wins, so a Downloaded list emptied by a name filter
                // shows the filter title rather than the downloaded one.
                hasFilter -> R.string.no_elements_match_current_filters_title_label
                isDownloaded -> R.string.no_downloaded_routes_label
                isFolders -> R.string.tips_to_get_started_explore_folder_header_label
                isMyDeletedRoutes || isOnDevice -> R.string.no_routes_on_device_header_label
                else -> R.string.tips_to_get_started_explore_header_label
            },
            infoType = InformationCardType.TIPS,
            infoTitle = if (!hasFilter) R.string.tips_no_elements_match_current_filters_header_label else null,
            info = when {
                // Category tips are shown only without a filter; with any filter active, info is
                // null and infoTitle is null too.
                isMyRoutes && !hasFilter -> R.string.no_routes_yet_data_label_2
                isMyDeletedRoutes && !hasFilter -> R.string.deleted_no_routes_yet_data_label
                isDownloaded && !hasFilter -> R.string.no_routes_on_device_data_label
                isFolders && !hasFilter -> R.string.no_folders_yet_data_label
                isOnDevice && !hasFilter -> R.string.no_user_routes_on_device_data_label
                else -> null
            },
        )
    }

    override val emptyStateView: EmptyState
        get() = binding.emptyState

    public override fun onRouteSelected(route: Route) {
        super.onRouteSelected(route)

        // The exit transition is set on the parent before navigating so the parent, not this
        // child, animates out along the Z axis.
        parentFragment?.exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)

        val requestId = route.id

        // A route without an id does not navigate, although the super call has already run.
        if (requestId != null) {
            navigateFromFragment(
                RoutesFragmentDirections.routeAction(
                    requestId.toLong(),
                    route.type,
                    route.name,
                    viewModel.isDownloaded()
                )
            )
        }
    }

    /**
     * Only one placeholder layout is used: folder placeholders for the Folders category, route
     * placeholders otherwise.
     */
    override val loadingViewTypes: IntArray get() {
        return intArrayOf(
            if (viewModel.getCategoryFilter() is CategoryFilter.Folders) R.layout.item_folder_placeholder
            else R.layout.item_route_placeholder
        )
    }

    override val recyclerView: RecyclerView
        get() = binding.recyclerView

    override fun updateActionVisibility(visible: Boolean?) {
        // The search overlay needs a category that allows a NameFilter and either a visible list
        // or an active filter, so a list emptied by filtering keeps its search box for clearing
        // it.
        val shouldShow = viewModel.getCategoryFilter().allowedFilters
            .contains(Filter.NameFilter::class.java) && (!emptyStateView.isVisible || viewModel.countAddedFilters() > 0
                || viewModel.getEffectiveFilters().filterIsInstance<Filter.NameFilter>()
            .firstOrNull()?.name?.isNotBlank() == true)

        binding.overlayFrame.isVisible = shouldShow

        // Once detached, the parent update and the super call are skipped, but the overlay
        // visibility above is still applied.
        if (!isAdded) return
        (parentFragment as RoutesFragment).updateActionButton()

        super.updateActionVisibility(visible)
    }

    override fun onResume() {
        super.onResume()

        crashlytics.setCustomKeys {
            // Records the current category's class name so crash reports show which list was open.
            key("routes_category", viewModel.getCategoryFilter()::class.java.simpleName)
        }

        // Show the parent's extended FAB
        (parentFragment as? RoutesFragment)?.binding?.extendedFab?.show()

        // Refresh the adapter when the refresher reports it for the current category
        if (viewModel.listRefresher.removeFilter(
                viewModel.getCategoryFilter(),
            )
        ) {
            // Refreshes only when the refresher reports the current category; other categories
            // leave the adapter untouched.
            routeAdapter?.refresh()
        }

        // Listen to results from filter
        parentFragment?.setFiltersListener(
            RouteListOptionsFragment.filtersKey(),
        ) {
            // The result listeners below are registered on the parent on every resume and keyed by
            // request code, so each dialog result reaches the fragment that is resumed.
            viewModel.replaceFilters(it)
        }

        // Listen to results from sorting
        parentFragment?.listenForSorting(
            RouteListOptionsFragment.sortingKey(),
        ) { (target, direction) ->
            viewModel.setSorting(target, direction)
        }

        // Listen to results from item picker
        parentFragment?.setItemListener(
            index = RouteListOptionsFragment.itemKey(),
        ) {
            // The picked item's id goes through the same handler as an action-menu click.
            onActionMenuItemClick(it.id)
        }

        parentFragment?.setPositiveListener(
            requestCode = routeSelectKey,
        ) { args ->
            val routeId = args.getLong("routeId")
            // Finds the device id of the confirmed route in the adapter's current snapshot; for
            // example, route 42 with deviceId 7 gives triggerDeleteRoute(routeId = 7, fileId =
            // 42), and a route not in the snapshot gives 0.
            val deviceRouteId = routeAdapter?.snapshot()?.items?.mapNotNull {
                (it as? RouteAdapter.Item.RouteItem)
            }?.firstOrNull { it.route.id == routeId }?.route?.deviceId ?: 0L
            // Bundle.getLong returns 0 for a missing key, so a missing extra or an unmatched route
            // triggers nothing.
            if (deviceRouteId != 0L && routeId != 0L) {
                viewModel.triggerDeleteRoute(
                    routeId = deviceRouteId,
                    fileId = routeId,
                )
            }
        }

        parentFragment?.setPositiveListener(
            requestCode = routeDeleteKey,
        ) { args ->
            val routeId = args.getLong("routeId")
            viewModel.triggerMigration(fileId = routeId)
        }

        // Bulk actions from the selection dialog work on the view model's current selection, not
        // on the dialog's arguments.
        parentFragment?.setPositiveListener(
            requestCode = SelectionActionDialog.deleteKey(),
        ) {
            viewModel.deleteSelectedRoutes()
        }

        parentFragment?.setPositiveListener(
            requestCode = SelectionActionDialog.restoreKey(),
        ) {
            viewModel.restoreSelectedRoutes()
        }

        // Each bottom-bar menu item stays visible only if its id appears in the current category's
        // selectMenu.
        bottomAppBar.menu?.let { menu ->
            repeat(menu.size()) { position ->
                val item = menu.getItem(position)

                val permitted = viewModel.getCategoryFilter().selectMenu.any {
                    it.id == item.itemId
                }

                item.isVisible = permitted
            }
        }

        // In this fragment the FAB only turns multiple selection off.
        fab.setOnClickListener {
            viewModel.setMultipleSelection(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops the debounced search so it cannot call setNameFilter after the view is gone.
        searchSubscription?.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The provider adds no items and only handles clicks; it is tied to the view lifecycle and
        // active only while RESUMED.
        toolbar.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) = Unit

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false once detached leaves the click to other handlers instead of
                // running handleMenuItem without a host.
                if (!isAdded) return false

                return handleMenuItem(menuItem)
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        // Folders use a two-column grid with no dividers, standard padding and no item animations;
        // other categories keep the base layout.
        if (viewModel.getCategoryFilter() is CategoryFilter.Folders) {
            val recyclerView = recyclerView

            recyclerView.layoutManager = GridLayoutManager(
                requireContext(),
                2, RecyclerView.VERTICAL, false
            ).apply {
                // Header rows span both columns
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Looks the type up through the ConcatAdapter so positions span the
                        // combined list; a different adapter yields null and a span of 1.
                        return when ((this@RoutesListFragment.recyclerView.adapter as? ConcatAdapter)
                            ?.getItemViewType(position)) {
                            RouteAdapter.RowType.HEADER_INFO.viewType -> 2
                            RouteAdapter.RowType.HEADER_EXPLORER.viewType -> 2
                            else -> 1
                        }
                    }
                }
            }

            itemDecoration.dividerThickness = 0

            val padding = resources.getDimensionPixelSize(R.dimen.space_standard)
            recyclerView.setPadding(padding, padding, padding, padding)

            recyclerView.itemAnimator = null
        }

        // Layout changes in the root animate without animating its parent views.
        binding.root.layoutTransition.setAnimateParentHierarchy(false)

        // textChanges also emits the current text on subscribe, so the view model gets the box's
        // text 500 ms after setup and then after each pause of 500 ms in typing.
        searchSubscription = binding.editText.textChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                viewModel.setNameFilter(it.toString())
            }

        // Collects only while the view is at least RESUMED and stops when the view lifecycle ends.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.multipleSelection.flowWithLifecycle(
                lifecycle = viewLifecycleOwner.lifecycle,
                minActiveState = Lifecycle.State.RESUMED,
            ).collect { isSelecting ->
                // Disable all tabs while selection is enabled
                (parentFragment as? RoutesFragment)?.binding?.tabLayout?.let { tabLayout ->
                    (0..tabLayout.tabCount).forEach { position ->
                        tabLayout.getTabAt(position)?.view?.let { tabView ->
                            tabView.isEnabled = !isSelecting
                            tabLayout.alpha = if (isSelecting) 0.4f else 1f
                        }
                    }
                }

                // Disable paging between tabs while selection is enabled
                (parentFragment as? RoutesFragment)?.binding?.viewPager?.isUserInputEnabled = !isSelecting

                // Dims the search overlay and disables pull-to-refresh and the search input for as
                // long as selection lasts.
                binding.overlayFrame.alpha = if (isSelecting) 0.5f else 1f
                binding.refreshLayout.isEnabled = !isSelecting
                binding.inputLayout.isEnabled = !isSelecting
            }
        }

        // Rewrites the bottom bar's counter with a singular or plural label for each new selection
        // set.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.routeSelections.flowWithLifecycle(
                lifecycle = viewLifecycleOwner.lifecycle,
                minActiveState = Lifecycle.State.RESUMED,
            ).collect { selections ->
                bottomAppBar.findViewById<TextView>(R.id.text_view)?.text =
                    requireContext().pluralString(
                        selections.size,
                        plural = R.string.selected_routes,
                        singular = R.string.selected_routes_single,
                    )
            }
        }

        // Delete and migration results are cast to AsyncState and handled with this fragment as
        // the target of doOnState.
        viewModel.deleteResultLiveData.observe(viewLifecycleOwner) {
            (it as AsyncState).doOnState(this)
        }

        viewModel.migrationResultLiveData.observe(viewLifecycleOwner) {
            (it as AsyncState).doOnState(this)
        }
    }

    public override fun onFolderSelected(
        folder: Folder,
        isUserFolder: Boolean
    ) {
        super.onFolderSelected(folder, isUserFolder)

        // User folders open the folder screen with the Z-axis exit transition; any other folder
        // opens the RouteFolder feature screen without one.
        if (isUserFolder) {
            parentFragment?.exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)

            navigateFromFragment(
                RoutesFragmentDirections.routesFolderAction(
                    folder.id,
                    folder.name
                )
            )
        } else {
            navigateFromFragment(
                RoutesFragmentDirections.featureAction(Feature.RouteFolder)
            )
        }
    }

    /** A device's route or an imported GPX file: its row's delete button asks first; the answer comes under the keys onResume listens to. */
    override fun onRouteDelete(id: Long, view: View) {
        // On-device routes use routeSelectKey, so confirming deletes by device id; other routes
        // use routeDeleteKey, so confirming triggers migration. The route id travels in the extras
        // under the key "routeId".
        navigateFromFragment(
            RoutesFragmentDirections.routeEditAction(
                titleRes = R.string.delete_route_title,
                messageRes = if (viewModel.isOnDevice()) R.string.delete_device_route_message else R.string.delete_gpx_message,
                positiveButtonRes = R.string.confirm,
                negativeButtonRes = R.string.cancel,
                extras = bundleOf("routeId" to id),
                requestCode = if (viewModel.isOnDevice()) routeSelectKey else routeDeleteKey,
            ),
        )
    }

    override fun onNetworkError() {
        super.onNetworkError()

        // Only My Routes gets an offline state: its button switches the parent to Downloaded and
        // its info button retries through routeAdapter.refresh().
        if (viewModel.getCategoryFilter() == CategoryFilter.MyRoutes) {
            emptyStateView.showState(
                title = null,
                info = R.string.no_synced_routes_data_label,
                button = R.string.action_local_routes,
                infoButton = R.string.label_icons_show,
                buttonClickListener = {
                    (parentFragment as? RoutesFragment)?.selectCategory(
                        CategoryFilter.Downloaded
                    )
                },
                infoButtonClickListener = {
                    routeAdapter?.refresh()
                },
            )
        }
    }
}
