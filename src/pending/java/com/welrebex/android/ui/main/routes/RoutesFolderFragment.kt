package com.welrebex.android.ui.main.routes

import analytics.ParamsBuilder
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.welrebex.android.data.model.Route
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.dialog.InformationDialogType
import com.welrebex.android.ui.common.widget.EmptyState
import com.welrebex.android.ui.common.widget.EmptyStateImage
import com.welrebex.android.databinding.FragmentRoutesFolderBinding
import dialogs.registerPreferenceEditTextListener
import dialogs.setInformationDialogPrimaryListener
import dialogs.setInformationDialogTextListener
import app.ui.map.setPositiveListener
import app.folders.FolderFragmentArgs
import app.folders.FolderRoutesViewModel
import dev.chrisbanes.insetter.applyInsetter
import javax.inject.Inject
import kotlin.random.Random
import loadstate.dispatchFragmentWithLogging
import loadstate.handleResult
import app.resources.LayoutResources
import app.resources.StringResources
import app.resources.TitleResources
import app.resources.ViewIds
import transitions.SlideTransition
import util.TextValidator
import app.util.navigateFromFragment
import app.util.navigateUpFromFragment
import app.util.viewBinding

class RoutesFolderFragment :
    RoutesFolderFragmentBase(LayoutResources.fragmentRoutesFolder) {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override val viewModel: FolderRoutesViewModel by viewModels()

    private val args: FolderFragmentArgs by navArgs()
    private val binding by viewBinding { FragmentRoutesFolderBinding.bind(it) }
    override val titleResId: Int = TitleResources.routesFolder

    override fun createRouteAdapter(): RouteAdapter =
        routeAdapterFactory.create(
            viewModel.selection,
            menuEnabled = true,
            followed = viewModel.followed,
            following = viewModel.following,
            listener = this
        )

    override fun onEmptyList() {
        emptyStateView.setState(
            EmptyStateImage.BINOCULARS_MAN,
            StringResources.emptyFolderTitle
        )
    }

    override val emptyStateView: EmptyState
        get() = binding.emptyState

    override val loadingViewTypes: IntArray
        get() = intArrayOf(LayoutResources.itemRouteLoading)

    override val recyclerView: RecyclerView
        get() = binding.list

    /**
     * Number of routes requested per page load.
     */
    override fun getPageSize(): Int = 20

    override fun Q0(savedInstanceState: Bundle?) {
        super.Q0(savedInstanceState)

        // Only on first creation, and called for its side effect: it takes the current filter as
        // the baseline that the check in l1 compares against, so the list is not refreshed again
        // right after the first load.
        if (savedInstanceState == null) {
            viewModel.filterChangeTracker.checkChanged(viewModel.categoryFilter)
        }
    }

    override val toolbar: Toolbar
        get() = binding.collapsingHeader.binding.toolbar

    override val swipeRefreshLayout: SwipeRefreshLayout
        get() = binding.listSwipeRefresh

    override fun onRouteSelected(route: Route) {
        super.onRouteSelected(route)

        val id = route.id
        // A route without an id cannot be opened and is ignored.
        if (id != null) {
            val action = RoutesFolderFragmentDirections.folderToRouteAction(
                routeId = id.toLong(),
                title = route.name
            )

            navigateFromFragment(directions = action)
        }
    }

    override fun onRouteClicked(route: Route) {
        val id = route.id
        // Without an id there is nothing to remove, so no dialog is shown.
        if (id != null) {
            val routeId = id.toLong()
            // Both listeners are registered before the dialog opens, so either button's result
            // reaches this screen.
            val requestKey = removeRouteRequestKey

            // The primary button removes the route from the folder; the text button keeps it and
            // only logs the choice.
            setInformationDialogPrimaryListener(requestKey) {
                firebaseAnalytics.logEvent(
                    "route_not_available_remove_from_list",
                    ParamsBuilder().bundle
                )
                viewModel.removeRoute(routeId)
            }
            setInformationDialogTextListener(requestKey) {
                firebaseAnalytics.logEvent(
                    "route_not_available_keep_in_list",
                    ParamsBuilder().bundle
                )
            }

            navigateFromFragment(
                directions = RoutesFolderFragmentDirections.informationDialogAction(
                    type = InformationDialogType.ALERT,
                    titleResId = StringResources.routeNotAvailableTitle,
                    messageResource = StringResources.routeNotAvailableMessage,
                    textButtonResId = StringResources.routeNotAvailableTextButton,
                    aliasButtonResId = StringResources.routeNotAvailableAliasButton,
                    requestKey = requestKey
                )
            )
        }
    }

    override fun l1() {
        super.l1()

        // Reload the list when the folder filter changed since the last check
        if (viewModel.filterChangeTracker.checkChanged(viewModel.categoryFilter)) {
            routeAdapter?.refresh()
        }
    }

    override val bottomAppBar: BottomAppBar
        get() = binding.bottomAppBar

    override val fab: FloatingActionButton
        get() = binding.closeBottomAppBarButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        d2(SlideTransition(2, true))
        n2(SlideTransition(2, false))
        e2(SlideTransition(2, true))
        l2(SlideTransition(2, false))

        P1()

        view.doOnPreDraw {
            v2()
        }

        // The entered name is applied only while the filter is a folder; under any other filter it
        // is dropped.
        registerPreferenceEditTextListener(folderNameRequestKey) { name ->
            when (val filter = viewModel.categoryFilter) {
                is RouteFilter.CategoryFilter.Folder -> {
                    viewModel.renameFolder(filter.id, name)
                }
                else -> {}
            }
        }

        setPositiveListener(folderIdRequestKey) {
            // The bundle carries the folder id set when the dialog was opened. If the filter was
            // not a folder, that value is null and getLong yields 0.
            val folderId = it.getLong("folderId")

            viewModel.deleteFolder(folderId)
        }

        // Bottom padding keeps the selection count above the navigation bar.
        binding.selectedCount.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }

        binding.collapsingHeader.title = viewModel.folderName
        // Transition names must be unique within a view hierarchy; using the folder id makes this
        // one distinct per folder.
        binding.root.transitionName = args.folderId.toString()

        viewModel.renameFolderState.observe(viewLifecycleOwner) { state ->
            state.dispatchFragmentWithLogging(this) { name ->
                binding.collapsingHeader.title = name
            }
        }

        viewModel.deleteFolderState.observe(viewLifecycleOwner) { state ->
            state.handleResult(this) {
                // The folder is gone once deleted, so the screen leaves rather than showing an
                // empty list.
                navigateUpFromFragment()
            }
        }

        viewModel.removeRouteState.observe(viewLifecycleOwner) { state ->
            state.handleResult(this) {
                // Reloads the pages so the removed route disappears from the list.
                routeAdapter?.refresh()
            }
        }
    }

    override fun onActionMenuItemClick(itemId: Int) {
        when (itemId) {
            ViewIds.deleteFolder -> {
                val title = getString(StringResources.deleteFolderTitle)
                val messageResId = StringResources.deleteFolderMessage
                val positiveButtonResId = StringResources.deleteFolderConfirm
                val negativeButtonResId = StringResources.deleteFolderCancel

                // Null when the current filter is not a folder; it is passed through the dialog
                // arguments and read back under "folderId".
                val folderId = when (val filter = viewModel.categoryFilter) {
                    is RouteFilter.CategoryFilter.Folder -> filter.id
                    else -> null
                }

                navigateFromFragment(
                    RoutesFragmentDirections.routeEditAction(
                        title = title,
                        messageResId = messageResId,
                        positiveButtonResId = positiveButtonResId,
                        negativeButtonResId = negativeButtonResId,
                        arguments = bundleOf("folderId" to folderId),
                        requestKey = folderIdRequestKey
                    ),
                    withAnimation = false
                )
            }
            ViewIds.renameFolder -> {
                navigateFromFragment(
                    RoutesFragmentDirections.textEditAction(
                        dialogTitleResId = StringResources.renameFolderTitle,
                        iconContentDescriptionResId = StringResources.renameFolderIconDescription,
                        text = viewModel.folderName,
                        validator = TextValidator(),
                        requestKey = folderNameRequestKey
                    ),
                    withAnimation = false
                )
            }
            else -> super.onActionMenuItemClick(itemId)
        }
    }

    companion object {
        // Keys identifying the results of the dialogs opened from this screen
        private val folderNameRequestKey = Random.nextInt()
        private val folderIdRequestKey = Random.nextInt()
        private val removeRouteRequestKey = Random.nextInt()
    }
}
