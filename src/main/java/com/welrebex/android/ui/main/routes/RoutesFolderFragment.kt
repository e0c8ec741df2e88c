/*
 * Shows the routes inside one folder as a paged list and lets the user open a route, rename or
 * delete the folder, and deal with routes that are no longer available. RoutesFolderFragmentBase
 * holds most of the wiring: this subclass supplies the views from ScreenWithBottomBarBinding, the
 * adapter, the page size and the empty state, and it answers the base's route callbacks. Dialogs
 * open through navigation with an integer request key. Their results come back through listeners
 * registered under that same key, and those listeners call FolderRoutesViewModel. In onViewCreated
 * the view model's rename, delete and remove states are observed to update the title, leave the
 * screen or refresh the list.
 */
package com.welrebex.android.ui.main.routes

import com.google.firebase.analytics.ParametersBuilder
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
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.dialog.InformationDialogType
import com.welrebex.android.ui.common.widget.EmptyState
import com.welrebex.android.ui.common.widget.EmptyStateImage
import app.ui.binding.ScreenWithBottomBarBinding
import app.ui.map.setPreferenceEditTextListener
import app.ui.map.setOnClickPrimaryListener
import app.ui.map.setOnClickTextListener
import app.ui.map.setPositiveListener
import app.folders.FolderFragmentArgs
import app.folders.FolderRoutesViewModel
import dev.chrisbanes.insetter.applyInsetter
import javax.inject.Inject
import kotlin.random.Random
import app.loadstate.AsyncState
import app.loadstate.LoadState
import app.loadstate.dispatchFragment
import app.loadstate.doOnState
import app.resources.LayoutResources
import app.resources.StringResources
import app.resources.TitleResources
import app.resources.ViewIds
import com.google.android.material.transition.MaterialSharedAxis
import app.util.NonEmptyTextValidator
import app.util.navigateFromFragment
import app.util.navigateUpFromFragment
import app.util.viewBinding

/**
 * The layout resource is passed to the base constructor. The overridden properties below hand the
 * base the views from that layout through the binding.
 */
class RoutesFolderFragment :
    RoutesFolderFragmentBase(LayoutResources.fragmentRoutesFolder) {

    /**
     * Used only in onRouteClicked, to log which button the user picked in the route-not-available
     * dialog.
     */
    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override val viewModel: FolderRoutesViewModel by viewModels()

    /**
     * Read only for the folder id, which becomes the root view's transition name.
     */
    private val args: FolderFragmentArgs by navArgs()
    private val binding by viewBinding { ScreenWithBottomBarBinding.bind(it) }
    override val titleResId: Int = TitleResources.routesFolder

    /**
     * Passing this as the listener makes the adapter's route callbacks land in onRouteSelected and
     * onRouteClicked below.
     */
    override fun createRouteAdapter(): RouteAdapter =
        routeAdapterFactory.create(
            viewModel.thumbnailRepository,
            RouteType.ROUTE,
            listener = this
        )

    override fun onEmptyList() {
        emptyStateView.applyState(
            EmptyStateImage.BINOCULARS_MAN,
            StringResources.emptyFolderTitle
        )
    }

    override val emptyStateView: EmptyState
        get() = binding.emptyState

    override val loadingViewTypes: IntArray
        get() = intArrayOf(LayoutResources.itemRouteLoading)

    override val recyclerView: RecyclerView
        get() = binding.recyclerView

    /**
     * Number of routes requested per page by the paged list.
     */
    override fun getPageSize(): Int = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on first creation, and called for its side effect: it takes the current filter as
        // the baseline that the check in onResume compares against, so the list is not refreshed again
        // right after the first load.
        if (savedInstanceState == null) {
            viewModel.listRefresher.removeFilter(viewModel.getCategoryFilter())
        }
    }

    override val toolbar: Toolbar
        get() = binding.collapsingHeader.binding.toolbar

    override val swipeRefreshLayout: SwipeRefreshLayout
        get() = binding.refreshLayout

    /**
     * A route without an id is ignored after the base handling. Otherwise its id is widened to
     * Long for the navigation argument.
     */
    override fun onRouteSelected(route: Route) {
        super.onRouteSelected(route)

        val id = route.id
        if (id != null) {
            val action = RoutesFolderFragmentDirections.folderToRouteAction(
                routeId = id.toLong(),
                routeName = route.name
            )

            navigateFromFragment(directions = action)
        }
    }

    /**
     * Registers the dialog's result listeners before navigating, so a button press has a handler
     * waiting under removeRouteRequestKey. A route with a null id opens no dialog.
     */
    override fun onRouteClicked(route: Route) {
        val id = route.id
        if (id != null) {
            val routeId = id.toLong()
            val requestKey = removeRouteRequestKey

            // On the primary button, the event is logged and the route id is passed to
            // removeFolder. The removeState observer in onViewCreated then refreshes the list.
            setOnClickPrimaryListener(requestKey) {
                firebaseAnalytics.logEvent(
                    "route_not_available_remove_from_list",
                    ParametersBuilder().bundle
                )
                viewModel.removeFolder(routeId)
            }
            // On the text button, the event is only logged and the route stays in the list.
            setOnClickTextListener(requestKey) {
                firebaseAnalytics.logEvent(
                    "route_not_available_keep_in_list",
                    ParametersBuilder().bundle
                )
            }

            navigateFromFragment(
                directions = RoutesFolderFragmentDirections.informationDialogAction(
                    type = InformationDialogType.ALERT,
                    titleRes = StringResources.routeNotAvailableTitle,
                    messageRes = StringResources.routeNotAvailableMessage,
                    textButtonRes = StringResources.routeNotAvailableTextButton,
                    primaryButtonRes = StringResources.routeNotAvailableAliasButton,
                    requestCode = requestKey
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Reload the list when the folder filter changed since the last check
        if (viewModel.listRefresher.removeFilter(viewModel.getCategoryFilter())) {
            // The safe call skips the refresh when the adapter does not exist yet.
            routeAdapter?.refresh()
        }
    }

    override val bottomAppBar: BottomAppBar
        get() = binding.bottomAppBar

    override val fab: FloatingActionButton
        get() = binding.fab

    /**
     * The transitions are set on every view creation so that entering, leaving and coming back all
     * use the Z shared axis.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        enterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        returnTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)

        // Holds the enter transition until the first pre-draw, when the view has been laid out and
        // the transition can animate real content.
        postponeEnterTransition()

        view.doOnPreDraw {
            startPostponedEnterTransition()
        }

        // Takes the text from the rename dialog opened by actionEditFolder. The rename happens
        // only while the current filter is a folder, and any other filter drops the result.
        setPreferenceEditTextListener(folderNameRequestKey) { name ->
            when (val filter = viewModel.getCategoryFilter()) {
                is RouteFilter.CategoryFilter.Folder -> {
                    viewModel.renameFolder(filter.id, name)
                }
                else -> {}
            }
        }

        setPositiveListener(folderIdRequestKey) {
            // Reads the id back under the same "folderId" key that onActionMenuItemClick puts into
            // the dialog's extras.
            val folderId = it.getLong("folderId")

            viewModel.deleteFolder(folderId)
        }

        // Adds bottom padding equal to the navigation bar inset so the title is not drawn under
        // it.
        binding.titleView.applyInsetter {
            type(navigationBars = true) {
                padding(bottom = true)
            }
        }

        // Starts with the name the view model holds. The renameState observer replaces it after a
        // successful rename.
        binding.collapsingHeader.title = viewModel.folderName
        binding.root.transitionName = args.folderId.toString()

        // The state is cast to LoadState, and the loaded value is taken as the new folder name.
        viewModel.renameState.observe(viewLifecycleOwner) { state ->
            (state as LoadState).dispatchFragment(this) { name ->
                binding.collapsingHeader.title = name as String
            }
        }

        // Once the folder is deleted, this screen has nothing to show, so it navigates up.
        viewModel.deleteState.observe(viewLifecycleOwner) { state ->
            (state as AsyncState).doOnState(this) {
                navigateUpFromFragment()
            }
        }

        // Completion of removeFolder from the route-not-available dialog reloads the list so the
        // removed route disappears.
        viewModel.removeState.observe(viewLifecycleOwner) { state ->
            (state as AsyncState).doOnState(this) {
                routeAdapter?.refresh()
            }
        }
    }

    /**
     * Delete and edit open dialogs whose results reach the listeners registered in onViewCreated
     * under the matching keys. Any other item goes to the base.
     */
    override fun onActionMenuItemClick(itemId: Int) {
        when (itemId) {
            ViewIds.actionDelete -> {
                val title = getString(StringResources.deleteFolderTitle)
                val messageResId = StringResources.deleteFolderMessage
                val positiveButtonResId = StringResources.deleteFolderConfirm
                val negativeButtonResId = StringResources.deleteFolderCancel

                // This is null when the current filter is not a folder, and the null is still put
                // into the extras.
                val folderId = when (val filter = viewModel.getCategoryFilter()) {
                    is RouteFilter.CategoryFilter.Folder -> filter.id
                    else -> null
                }

                navigateFromFragment(
                    RoutesFragmentDirections.routeEditAction(
                        title = title,
                        messageRes = messageResId,
                        positiveButtonRes = positiveButtonResId,
                        negativeButtonRes = negativeButtonResId,
                        extras = bundleOf("folderId" to folderId),
                        requestCode = folderIdRequestKey
                    ),
                )
            }
            ViewIds.actionEditFolder -> {
                // Prefills the dialog with the current folder name. NonEmptyTextValidator is
                // passed so the dialog can check the entered text.
                navigateFromFragment(
                    RoutesFragmentDirections.textEditAction(
                        titleRes = StringResources.renameFolderTitle,
                        hintRes = StringResources.renameFolderIconDescription,
                        value = viewModel.folderName,
                        validator = NonEmptyTextValidator(),
                        requestCode = folderNameRequestKey
                    ),
                )
            }
            else -> super.onActionMenuItemClick(itemId)
        }
    }

    /**
     * Both dialog keys are hashes of the class name plus a fixed suffix. They come out the same in
     * every process, so a result delivered after the fragment is recreated still reaches the
     * listeners set in onViewCreated.
     */
    companion object {
        // Keys identifying the results of the dialogs opened from this screen
        private val folderNameRequestKey = "${RoutesFolderFragment::class.java.name}.folderName".hashCode()
        private val folderIdRequestKey = "${RoutesFolderFragment::class.java.name}.folderId".hashCode()
        // Drawn per process: the remove listeners are set only when a route is tapped and the
        // dialog's result names no route, so a confirmation restored after a restart must not
        // remove the next tapped route.
        private val removeRouteRequestKey = Random.nextInt()
    }
}
