/*
 * Lets the user put one or more routes into route folders, shown as a checkable list. The view
 * model holds the folders, the set of folders picked for update and the load states; the fragment
 * observes them and redraws the list, header button, empty state and explorer card. A new folder
 * name comes back from a separate edit-text dialog through a result key and goes to createFolder.
 * In single-route mode each row follows the route's current folder ids live; otherwise rows show
 * the pending selection, and the header button sends it through triggerUpdate.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.loadstate.dispatch
import app.loadstate.LoadState
import app.loadstate.dispatchFragment
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import com.google.android.material.divider.MaterialDividerItemDecoration
import app.ui.map.setPreferenceEditTextListener
import app.ui.map.RouteFoldersViewModel
import app.ui.route.SnackbarHelper
import app.util.UsernameValidator2
import app.util.navigateFromFragment
import app.util.navigateUpFromFragment
import app.util.pluralString
import app.util.showFragmentError
import app.util.viewBinding
import coil.load
import coil.request.Disposable
import com.google.android.material.snackbar.Snackbar
import com.welrebex.android.R
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Folder
import app.ui.binding.CheckableItemBinding
import com.welrebex.android.databinding.DialogRouteAddToListBinding
import com.welrebex.android.ui.common.widget.EmptyStateImage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.random.Random

@AndroidEntryPoint
class RouteAddToListDialog : RouteAddToListDialogBase(R.layout.dialog_route_add_to_list) {

    companion object {
        // Request key for the result of the folder-name dialog
        private val resultKey = Random.nextInt()
    }

    private val binding: DialogRouteAddToListBinding by viewBinding(DialogRouteAddToListBinding::bind)
    @Inject
    lateinit var activitySnackbarManager: SnackbarHelper

    private val viewModel: RouteFoldersViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the edit-text dialog can be opened, so a name saved there under the
        // same resultKey reaches createFolder.
        setPreferenceEditTextListener(resultKey) { viewModel.createFolder(it) }

        binding.headerLayout.setOnCloseButtonClickListener(this::onCloseClicked)
        // Starts disabled; the observer on routeFoldersToUpdateLiveData enables it once at least
        // one folder is picked.
        binding.headerLayout.binding.button.isEnabled = false
        // The header button gets a click listener only for multi-route updates.
        if (!viewModel.isSingleRoute())
            binding.headerLayout.setOnButtonClickListener(this::onCreateListClicked)

        binding.recyclerView.addItemDecoration(MaterialDividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
        val adapter = FolderAdapter()
        binding.recyclerView.adapter = adapter
        binding.emptyState.applyState(EmptyStateImage.MAP, R.string.empty_route_lists)
        binding.explorerCard.binding.root.setOnClickListener(this::onNewFolderClicked)
        binding.button.setOnClickListener(this::onExplorerClicked)
        viewModel.routeFoldersToUpdateLiveData.observe(viewLifecycleOwner) {
            binding.headerLayout.binding.button.isEnabled = it.isNotEmpty()
        }
        // Each emission replaces the list, shows the empty state only for an empty list, and
        // rechecks the folder limit because the folder count may have changed.
        viewModel.getFolders().observe(viewLifecycleOwner) {
            adapter.submitList(it)
            binding.emptyState.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            updateExplorerVisibility()
        }
        viewModel.getRouteFolderFeatureEnabled().observe(viewLifecycleOwner) {
            updateExplorerVisibility()
        }
        viewModel.createState.observe(viewLifecycleOwner) { (it as LoadState).dispatchFragment(this) }
        viewModel.updateState.observe(viewLifecycleOwner) {
            // Single-route updates stay in this dialog with a progress indicator and a snackbar. A
            // result id of 0 shows location_saved and any other id shows failed_to_update.
            if (viewModel.isSingleRoute())
                (it as LoadState).dispatch(
                    started = { binding.progressIndicator.show() },
                    failed = { t ->
                        binding.progressIndicator.hide()
                        showFragmentError(t)
                    },
                    complete = { id ->
                        binding.progressIndicator.hide()
                        Snackbar.make(requireView(), if (id == 0) R.string.location_saved else R.string.failed_to_update, Snackbar.LENGTH_LONG).show()
                    })
            else (it as LoadState).dispatchFragment(this) { id ->
                activitySnackbarManager.showSnackbarFromRes(if ((id as Int) > 1) R.string.failed_to_update_some_locations else R.string.failed_to_update_locations)
                // The message goes through the injected helper rather than this view, because the
                // dialog is closed right after. A count of 3 picks
                // failed_to_update_some_locations, while 1 picks failed_to_update_locations.
                navigateUpFromFragment()
            }
        }
    }

    private fun onCloseClicked(view: View) {
        navigateUpFromFragment()
    }

    private fun onCreateListClicked(view: View) {
        viewModel.triggerUpdate()
    }

    private fun onNewFolderClicked(view: View) {
        findNavController().navigate(DialogDirections.createFeatureDialog(Feature.RouteFolder))
    }

    /**
     * At the folder limit, the feature dialog opens instead of the name prompt. Otherwise the
     * prompt's result returns under resultKey to the listener set in onViewCreated.
     */
    private fun onExplorerClicked(view: View) {
        if (viewModel.hasReachedFolderLimit())
            navigateFromFragment(DialogDirections.createFeatureDialog(Feature.RouteFolder))
        else
            navigateFromFragment(DialogDirections.createEditTextDialog(
                hintRes = R.string.folder_name_hint,
                saveButtonRes = R.string.create,
                descriptionRes = R.string.create_controls,
                validator = UsernameValidator2(),
                saveButtonPosition = EditTextDialog.SaveButtonPosition.BOTTOM,
                resultCode = resultKey
            ))
    }

    /**
     * Runs from both the folder and feature-flag observers, so a change in either one recomputes
     * both views.
     */
    private fun updateExplorerVisibility() {
        binding.explorerCard.visibility = if (viewModel.hasReachedFolderLimit()) View.VISIBLE else View.GONE
        binding.createListButtonIconExplorer.visibility = if (viewModel.hasReachedFolderLimit()) View.VISIBLE else View.GONE
    }

    private inner class FolderViewHolder(private val binding: CheckableItemBinding) : BaseViewHolder(binding.root) {
        /**
         * Disposed before each new load, so a late image from an earlier bind cannot land on a
         * recycled row.
         */
        private var imageRequest: Disposable? = null
        /**
         * Read again on every access, so it follows the holder's current position and may be null.
         */
        private val item: Folder? get() = getItem<Folder>()
        /**
         * Kept as one instance so onViewDetachedFromWindow can remove exactly the observer that
         * onViewAttachedToWindow added.
         */
        private val selectionObserver = Observer<LongArray> { onSelectionChanged(it) }

        init {
            binding.root.setOnClickListener(this::onItemClicked)
        }

        /**
         * Locked folders, meaning no feature and not free, open the feature dialog. Otherwise the
         * checkbox flips at once and the view model records the folder id as added or removed.
         */
        private fun onItemClicked(view: View) {
            item?.id?.let {
                if (viewModel.hasRouteFolderFeature() || item?.isFree == true) {
                    if (!binding.checkBox.isChecked) {
                        binding.checkBox.isChecked = true
                        viewModel.addFolder(it)
                    } else {
                        binding.checkBox.isChecked = false
                        viewModel.removeFolder(it)
                    }
                } else navigateFromFragment(DialogDirections.createFeatureDialog(Feature.RouteFolder))
            }
        }

        /**
         * Used only in single-route mode, where the row's check state mirrors whether its folder
         * id is among the route's folder ids.
         */
        private fun onSelectionChanged(ids: LongArray) {
            item?.id?.let {
                binding.checkBox.isChecked = it in ids
            }
        }

        override fun bind() {
            item?.run {
                imageRequest?.dispose()
                imageRequest = binding.iconImage.load(thumbnailUrl) {
                    crossfade(false)
                    placeholder(R.drawable.ic_map)
                    error(R.drawable.ic_map)
                    fallback(R.drawable.ic_map)
                }
                // Locked folders are dimmed to 0.4 on every child view of the row. Unlocked
                // folders get full opacity, which resets rows recycled from a locked folder.
                val alpha = if (viewModel.hasRouteFolderFeature() || isFree == true) 1f else 0.4f
                (itemView as? ViewGroup)?.children?.forEach {
                    it.alpha = alpha
                }
                // Trims the name and title-cases only its first character, for example "  hiking
                // trails" becomes "Hiking trails". The emptiness check keeps name[0] from throwing
                // on a blank name.
                var name = this.name.trim()
                if (name.isNotEmpty())
                    name = name[0].titlecaseChar() + name.substring(1)
                binding.itemSubtitle.text = name
                binding.itemTitle.text = itemView.context.pluralString(routesCount, R.string.one_route, R.string.x_folder)

                // Recycled rows keep their old check state, so in multi-route mode it is restored
                // from the pending selection. Single-route rows get theirs from selectionObserver
                // instead.
                if (!viewModel.isSingleRoute())
                    binding.checkBox.isChecked = viewModel.routeFoldersToUpdate.contains(id)
            }
        }

        /**
         * A holder has no lifecycle, so observeForever is used and paired with the removal on
         * detach. Without that pairing, off-screen rows would keep receiving updates.
         */
        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(v)
            if (viewModel.isSingleRoute())
                viewModel.getRouteFolderIds().observeForever(selectionObserver)
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            if (viewModel.isSingleRoute())
                viewModel.getRouteFolderIds().removeObserver(selectionObserver)
        }
    }

    /**
     * Diffs folders by id. The content check covers only name, route count and thumbnail, so a
     * change in another field alone does not rebind the row.
     */
    private inner class FolderAdapter : BaseListAdapter<Folder>(
        object : DiffUtil.ItemCallback<Folder>() {
            override fun areItemsTheSame(oldItem: Folder, newItem: Folder): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Folder, newItem: Folder): Boolean {
                return oldItem.name == newItem.name
                        && oldItem.routesCount == newItem.routesCount
                        && oldItem.thumbnailUrl == newItem.thumbnailUrl
            }
        }
    ) {
        // Inflated without attaching to the parent, because RecyclerView attaches item views
        // itself.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
            return FolderViewHolder(CheckableItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }
}
