/*
 * Shows a bottom-sheet picker over a list of items and reports the user's choice back through
 * fragment results. onViewCreated fills the texts from the navigation arguments, picks a
 * five-column grid or a divided list, builds the adapter and seeds its selection with the
 * initially checked items. Pressing the header button or the bottom save button calls
 * submitSelection, which closes the sheet and posts results only if the selection differs from
 * that initial one. Subclasses can swap the adapter through createAdapter and add extra keys to
 * both results through prepareResultBundle.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.setMargins
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.settings.BaseBottomSheetFragment
import com.welrebex.android.R
import com.welrebex.android.databinding.DialogListPickerBinding
import com.google.android.material.divider.MaterialDividerItemDecoration as ListDividerDecoration
import app.ui.list.ListPickerAdapter
import app.util.navigateUpFromFragment
import app.util.viewBinding

open class ListPickerDialog : BaseBottomSheetFragment(R.layout.dialog_list_picker) {

    protected val binding by viewBinding { DialogListPickerBinding.bind(it) }

    protected val args by navArgs<ListPickerDialogArgs>()

    enum class SaveButtonPosition {
        HEADER,
        BOTTOM
    }

    companion object

    /**
     * Set in onViewCreated and read by submitSelection, which therefore relies on the view having
     * been created first.
     */
    private var adapter: ListPickerAdapter? = null

    /**
     * Missing items become an empty list, and the minimum and maximum checked counts are handed to
     * the adapter as its selection bounds.
     */
    protected open fun createAdapter() = ListPickerAdapter(
        items = args.items?.toList() ?: listOf<Any>(),
        selectionLimit = args.minimumCheckedItemCount,
        selectionCapacity = args.maximumCheckedItemCount,
    )

    /**
     * Runs on each of the two result bundles; by default the bundle is returned unchanged.
     */
    protected open fun prepareResultBundle(bundle: Bundle) = bundle

    /**
     * Submit dialog selection; results are only sent when the selection has changed.
     */
    private fun submitSelection() {
        // Rebuilds the starting selection the same way as the seeding step in onViewCreated:
        // duplicates are dropped in first-seen order, e.g. [3, 3, 5] becomes [3, 5], and without a
        // list the single checkedItem is used.
        val checkedItems = args.checkedItems?.toSet()?.toList() ?: listOf(args.checkedItem)

        val checkedItemsNew = adapter?.selectedItems?.value

        // The sheet is closed on every submit, whether or not results follow.
        navigateUpFromFragment()

        if (checkedItems != checkedItemsNew) {
            // Both keys carry the requestCode as a suffix so several pickers can be told apart;
            // this one holds only the first selected item, or null.
            setFragmentResult(
                "checkedItem${args.requestCode}",
                prepareResultBundle(bundleOf("checkedItem" to adapter?.selectedItems?.value?.firstOrNull())),
            )
            // The full selection as a long array, empty when the adapter has no value.
            setFragmentResult(
                "checkedItems${args.requestCode}",
                prepareResultBundle(bundleOf("checkedItems" to (adapter?.selectedItems?.value ?: listOf()).toLongArray())),
            )
        }
    }

    /**
     * Configures UI elements and interactions for the dialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-zero resource id wins, then the plain string, then an empty string; the result is
        // parsed as compact HTML.
        binding.header.title = HtmlCompat.fromHtml(args.titleRes.takeIf { it != 0 }?.let { getString(it) } ?: args.title ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        binding.subtitle.text = HtmlCompat.fromHtml(args.subtitleRes.takeIf { it != 0 }?.let { getString(it) } ?: args.subtitle ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        binding.subtitle.isVisible = !binding.subtitle.text.isNullOrBlank()
        binding.information.text = HtmlCompat.fromHtml(args.informationRes.takeIf { it != 0 }?.let { getString(it) } ?: args.information ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        binding.information.isVisible = !binding.information.text.isNullOrBlank()

        // Any other position leaves both the header label and the bottom button as the layout
        // defines them.
        when (args.saveButtonPosition) {
            SaveButtonPosition.HEADER -> {
                binding.header.buttonLabel = args.saveButtonRes.takeIf { it != 0 }?.let { getString(it) } ?: args.saveButton ?: getString(R.string.header_save_label)
                binding.saveButton.isGone = true
            }

            SaveButtonPosition.BOTTOM -> {
                binding.saveButton.text = args.saveButtonRes.takeIf { it != 0 }?.let { getString(it) } ?: args.saveButton ?: getString(R.string.bottom_save_label)
            }

            else -> {}
        }

        binding.header.setOnCloseButtonClickListener {
            navigateUpFromFragment()
        }

        binding.header.setOnButtonClickListener {
            submitSelection()
        }

        binding.saveButton.setOnClickListener {
            submitSelection()
        }

        // Only the first item is checked: if it has a color the list becomes a five-column grid
        // with margins, otherwise a vertical divider is drawn between rows.
        if (args.items?.getOrNull(0)?.color != null) {
            binding.list.layoutManager = GridLayoutManager(requireContext(), 5)
            binding.list.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                val margin = requireContext().resources.getDimensionPixelSize(R.dimen.list_picker_grid_margin)
                setMargins(margin)
            }
        } else {
            binding.list.addItemDecoration(ListDividerDecoration(requireContext(), 1))
        }
        val adapter = createAdapter().also { this.adapter = it }
        binding.list.adapter = adapter

        // Seeding with the same list submitSelection compares against means an untouched selection
        // posts no result.
        this.adapter?.selectedItems?.accept(args.checkedItems?.toSet()?.toList() ?: listOf(args.checkedItem))
    }
}
