/*
 * Shows a two-section sorting picker, one list of sort targets and one of directions, both backed
 * by SortingViewModel. A two-row outer adapter maps row 0 to the target section and row 1 to the
 * direction section. While attached, each section's holder mirrors the view model into its picker
 * and writes the user's picks back through a listener. Reset asks the view model to restore its
 * state. Apply closes the dialog and, only if the view model reports a change, posts the selection
 * as a fragment result keyed by the request code.
 */
package com.welrebex.android.ui.common.dialog

import io.reactivex.rxjava3.functions.Consumer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.ui.base.fragment.SortingDirection
import com.welrebex.android.ui.base.fragment.SortingTarget
import app.ui.binding.DialogListBinding
import app.ui.binding.RecyclerBinding
import app.ui.list.ListPickerAdapter
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import app.resources.LayoutResources
import app.resources.StringResources
import app.ui.map.RouteSortingDialogArgs
import app.ui.map.SortingViewModel
import app.util.navigateUpFromFragment
import app.util.viewBinding
import com.google.android.material.divider.MaterialDividerItemDecoration

class RouteSortingDialog : RouteSortingDialogBase(LayoutResources.dialogRouteSorting) {

    companion object

    private val binding by viewBinding(DialogListBinding::bind)
    private val args by navArgs<RouteSortingDialogArgs>()

    private val sortingViewModel by viewModels<SortingViewModel>()

    private var adapter: SortingAdapter? = null


    private fun onCloseClick(view: View) {
        navigateUpFromFragment()
    }

    private fun onResetClick(view: View) {
        sortingViewModel.reset()
    }

    private fun onApplyClick(view: View) {
        applySorting()
    }

    /**
     * Navigation runs first, so the dialog closes even when nothing changed. The result key is
     * "sorting" followed by the request code; for example, request code 3 gives "sorting3", and
     * the caller must listen on that key.
     */
    private fun applySorting() {
        navigateUpFromFragment()

        if (sortingViewModel.isChanged) {
            val requestKey = "sorting" + args.requestCode
            val result = bundleOf("sorting" to sortingViewModel.getSelection())
            setFragmentResult(requestKey, result)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.headerLayout.setOnCloseButtonClickListener { onCloseClick(it) }
        binding.headerLayout.setOnButtonClickListener { onResetClick(it) }
        binding.actionButton.setOnClickListener { onApplyClick(it) }

        adapter = SortingAdapter()
        binding.itemList.adapter = adapter
    }


    /**
     * The two placeholder items only fix the row count and carry no data. Because getItemViewType
     * returns the position, row 0 becomes the target section and row 1 the direction section.
     */
    private inner class SortingAdapter : BaseListAdapter<Any>(listOf(Any(), Any())) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = RecyclerBinding.inflate(layoutInflater, parent, false)
            return when (viewType) {
                0 -> TargetViewHolder(binding)
                else -> DirectionViewHolder(binding)
            }
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }
    }


    inner class TargetViewHolder(binding: RecyclerBinding) : BaseViewHolder(binding.root) {

        private val targetObserver = Observer<SortingTarget> { onTargetSelected(it) }

        private var adapter: ListPickerAdapter? = null

        init {
            binding.emptyText.setText(StringResources.sortTargetTitle)
            binding.listView.addItemDecoration(MaterialDividerItemDecoration(requireContext(), 1))

            // Each target's id is its index in getTargets(), which is how onTargetSelected and
            // TargetSelectionListener translate between picker ids and targets.
            val items = sortingViewModel.getTargets().mapIndexed { index, target ->
                ListPickerItemImpl(id = index.toLong(),
                    nameRes = target.nameRes)
            }
            adapter = ListPickerAdapter(items, 1, 1).also {
                binding.listView.adapter = it
            }
        }

        /**
         * Pushes the view model's target into the picker as a one-item id list. If the target is
         * not in getTargets(), indexOf yields -1 and that id is pushed as is.
         */
        private fun onTargetSelected(selection: SortingTarget) {
            val selectedItem = sortingViewModel.getTargets().indexOf(selection)
            adapter?.selectedItems?.accept(listOf(selectedItem.toLong()))
        }

        /**
         * Subscribes only while the row is attached. Because of distinctUntilChanged, a selection
         * equal to the previous one, such as the view model's own value pushed in by
         * onTargetSelected, is not written to the view model again.
         */
        private fun subscribeToSelection() {
            if (itemView.isAttachedToWindow) {
                adapter?.selectedItems?.distinctUntilChanged()?.subscribe(TargetSelectionListener(this@RouteSortingDialog))?.let {
                    addDisposable(it)
                }
            }
        }

        override fun bind() {
        }

        /**
         * observeForever is tied to attachment rather than to a lifecycle, so the observer is
         * removed again in onViewDetachedFromWindow. The subscription to picker selections starts
         * on each attach.
         */
        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(v)
            sortingViewModel.getTargetLiveData().observeForever(targetObserver)
            subscribeToSelection()
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            sortingViewModel.getTargetLiveData().removeObserver(targetObserver)
        }
    }


    /**
     * Picker ids arrive as lists, and the first id is used as an index into getTargets(). The list
     * must therefore be non-empty, and that id must be a valid index.
     */
    private class TargetSelectionListener(private val dialog: RouteSortingDialog) : Consumer<List<Long>> {

        override fun accept(t: List<Long>) {
            dialog.selectTarget(t)
        }

        private fun RouteSortingDialog.selectTarget(selection: List<Long>) {
            val targets = sortingViewModel.getTargets()
            sortingViewModel.target = targets[selection.first().toInt()]
        }
    }


    inner class DirectionViewHolder(binding: RecyclerBinding) : BaseViewHolder(binding.root) {

        private val directionObserver = Observer<SortingDirection> { onDirectionSelected(it) }

        private var adapter: ListPickerAdapter? = null

        init {
            binding.emptyText.setText(StringResources.sortDirectionTitle)
            binding.listView.addItemDecoration(MaterialDividerItemDecoration(requireContext(), 1))

            // Ids are enum ordinals, which equal the entries indexes used in onDirectionSelected
            // and the values() indexes used in DirectionSelectionListener.
            val items = SortingDirection.entries.map { direction ->
                ListPickerItemImpl(id = direction.ordinal.toLong(),
                    iconRes = direction.iconRes,
                    nameRes = direction.nameRes)
            }
            adapter = ListPickerAdapter(items, 1, 1).also {
                binding.listView.adapter = it
            }
        }

        private fun onDirectionSelected(direction: SortingDirection) {
            val selectedItem = SortingDirection.entries.indexOf(direction)
            adapter?.selectedItems?.accept(listOf(selectedItem.toLong()))
        }

        /**
         * Uses the same attach guard and duplicate filtering as the target section.
         */
        private fun subscribeToSelection() {
            if (itemView.isAttachedToWindow) {
                adapter?.selectedItems?.distinctUntilChanged()?.subscribe(DirectionSelectionListener(this@RouteSortingDialog))?.let {
                    addDisposable(it)
                }
            }
        }

        override fun bind() {
        }

        /**
         * Registered on attach and removed on detach, mirroring the target section.
         */
        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(v)
            sortingViewModel.getDirectionLiveData().observeForever(directionObserver)
            subscribeToSelection()
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)
            sortingViewModel.getDirectionLiveData().removeObserver(directionObserver)
        }
    }


    private class DirectionSelectionListener(private val dialog: RouteSortingDialog) : Consumer<List<Long>> {

        override fun accept(t: List<Long>) {
            dialog.selectDirection(t)
        }

        /**
         * The first picked id is taken as an ordinal of SortingDirection, so the list must be
         * non-empty and that id must be a valid ordinal.
         */
        private fun RouteSortingDialog.selectDirection(selection: List<Long>) {
            val directions = SortingDirection.values()
            sortingViewModel.direction = directions[selection.first().toInt()]
        }
    }
}
