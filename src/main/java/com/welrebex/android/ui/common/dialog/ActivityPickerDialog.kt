/*
 * Shows a list dialog for picking route activities, built from every RouteActivity entry with the
 * user's favorite activity ids sorted first. When any favorites exist, two header rows are
 * inserted so the list reads favorites header, favorites, other-activities header, then the rest.
 * The adapter starts with the dialog's checked items selected. After the view exists, a
 * sticky-header decoration pins those header rows.
 */
package com.welrebex.android.ui.common.dialog

import app.ui.list.ListPickerAdapter
import com.welrebex.android.ui.common.adapter.ListStickyHeaderPickerAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.model.asListPickerItems
import com.welrebex.android.data.model.sortByNameWithFavoritesFirst
import app.ui.route.StickyHeaderDecoration
import app.ui.map.UserActivitiesViewModel
import app.resources.StringResources
import androidx.hilt.navigation.HiltViewModelFactory

class ActivityPickerDialog : ListPickerDialog() {
    private val viewModel by viewModels<UserActivitiesViewModel>(factoryProducer = { HiltViewModelFactory(requireActivity(), defaultViewModelProviderFactory) })

    override fun createAdapter(): ListPickerAdapter {
        val activities = RouteActivity.entries.toTypedArray()
        val sortedItems = activities.sortByNameWithFavoritesFirst(requireContext(), viewModel.getActivityIds().toSet())
            .asListPickerItems
            .toMutableList()

        if (viewModel.getActivityIds().isNotEmpty()) {
            sortedItems.apply {
                // Runs before the insert at 0 so the index still equals the favorite count, e.g. 3
                // favorites puts this header at 3, and the next insert shifts it to 4.
                add(viewModel.getActivityIds().size, ListPickerItemImpl(-1L, null, StringResources.otherActivitiesHeader))
                add(0, ListPickerItemImpl(-2L, null, StringResources.favoritesHeader))
            }
        }

        // A multi-select argument wins; otherwise the single checked item is the only
        // preselection.
        val currentActivities = args.checkedItems?.toList() ?: listOf(args.checkedItem)
        val maxSelections = args.maximumCheckedItemCount

        return ListStickyHeaderPickerAdapter(
            items = sortedItems,
            selectionCapacity = args.minimumCheckedItemCount,
            selectionLimit = maxSelections
        ).apply { selectedItems.accept(currentActivities) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // add header decoration to the recycler view
        binding.list.addItemDecoration(
            StickyHeaderDecoration(
                binding.list,
                isHeader = {
                    if (it >= 0) {
                        // view type 0 marks a header row
                        (binding.list.adapter as ListStickyHeaderPickerAdapter).getItemViewType(it) == 0
                    } else {
                        // Negative positions are never treated as headers, so the adapter is only
                        // queried for valid indices.
                        false
                    }
                },
            )
        )
    }
}
