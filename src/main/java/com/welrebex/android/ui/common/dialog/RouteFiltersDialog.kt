/*
 * Shows a dialog listing route search filters in a RecyclerView, with one view holder per filter
 * kind, and returns the edited filters to the caller as a fragment result. Navigation arguments
 * decide which filter rows appear. Each filter's current value lives in RouteFiltersViewModel: the
 * holders read viewModel.filters to show state and write changes back through replaceFilter.
 * Holders observe filtersLiveData with observeForever only while attached to the window, and they
 * remove the observer on detach. List pickers report selections through their adapter's
 * selectedItems stream, which holders subscribe to only while attached.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.RangeSlider
import com.google.android.material.slider.Slider
import com.welrebex.android.data.model.Capabilities
import com.welrebex.android.data.model.ListPickerItemImpl
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.model.RouteSearch
import com.welrebex.android.data.model.asListPickerItems
import com.welrebex.android.data.model.sortByNameWithFavoritesFirst
import com.welrebex.android.databinding.DialogRouteFiltersBinding
import com.welrebex.android.databinding.ItemCheckedBinding
import com.welrebex.android.databinding.ItemCheckedFieldsBinding
import com.welrebex.android.databinding.ItemChoiceBinding
import com.welrebex.android.databinding.ItemDateRangeFieldsBinding
import com.welrebex.android.databinding.ItemListPickerBinding
import com.welrebex.android.databinding.ItemListPickerEntryBinding
import com.welrebex.android.databinding.ItemSliderBinding
import com.welrebex.android.ext.UnitPolicy
import com.welrebex.android.ui.base.fragment.Period
import com.welrebex.android.ui.base.fragment.RouteFilter
import app.ui.list.ListPickerAdapter
import com.welrebex.android.ui.common.adapter.ListStickyHeaderPickerAdapter
import app.ui.route.StickyHeaderDecoration
import com.google.android.material.divider.MaterialDividerItemDecoration
import app.util.navigateUpFromFragment
import app.util.formatDistance
import app.util.formatElevation
import extensions.toFloat
import app.util.toLocalMillis
import app.util.viewBinding
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import recycler.RangeSliderViewHolder
import recycler.SliderViewHolder
import app.resources.R
import app.ui.map.RouteFiltersDialogArgs
import app.ui.map.RouteFiltersViewModel
import java.time.Instant
import java.time.ZoneId
import kotlin.math.min

/**
 * Hosts the filter list. Every holder is an inner class, so it reaches this dialog's viewModel,
 * args and requireContext() directly.
 */
open class RouteFiltersDialog : RouteFiltersDialogBase(R.layout.dialog_route_filters)
{
    companion object
    {
    }

    /**
     * filters decides which rows exist and defaultFilters is what Clear restores. requestCode is
     * appended to the result key, and activitiesAllowed limits the activity list.
     */
    private val args: RouteFiltersDialogArgs by navArgs()
    /**
     * Fragment-scoped view model with the working copy of all filters and the custom date range.
     * It also holds the unit system and the activity ids passed as favorites when sorting
     * activities.
     */
    val filtersViewModel: RouteFiltersViewModel by viewModels()
    /**
     * Alias for filtersViewModel, used throughout the holders.
     */
    private val viewModel get() = filtersViewModel
    protected val binding: DialogRouteFiltersBinding by viewBinding(DialogRouteFiltersBinding::bind)

    private var adapter: FilterAdapter? = null

    /**
     * Leaves without publishing anything, so edits held in the view model never reach the caller.
     */
    private fun onCloseClicked(v: View)
    {
        navigateUpFromFragment()
    }

    /**
     * Replaces the working filters with a copy of the defaults. The dialog stays open, and nothing
     * is sent until Done.
     */
    private fun onClearClicked(v: View)
    {
        viewModel.filters = args.defaultFilters.toList()
    }

    private fun onDoneClicked(v: View)
    {
        publishResult()
    }

    /**
     * Navigates up first. Then, only when hasFilterChanges() is true, it sets a result under the
     * key "filters" plus requestCode, for example "filters3" for requestCode 3, holding the
     * filters as an ArrayList. With no changes, no result is set for that key.
     */
    protected fun publishResult()
    {
        navigateUpFromFragment()
        if (viewModel.hasFilterChanges())
        {
            setFragmentResult("filters" + args.requestCode, bundleOf("filters" to ArrayList(viewModel.filters)))
        }
    }

    /**
     * Wires the header buttons and builds the list. The adapter only decides which rows exist;
     * each row's value comes from the view model.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // The close button view carries two listeners: its close action dismisses the dialog,
            // and its text button clears the filters.
            closeButton.setOnCloseButtonClickListener(this@RouteFiltersDialog::onCloseClicked)
            closeButton.setOnButtonClickListener(this@RouteFiltersDialog::onClearClicked)
            doneButton.setOnClickListener(this@RouteFiltersDialog::onDoneClicked)
            // Built from args.filters, not viewModel.filters, so Clear changes values but never
            // which rows are shown.
            recyclerView.adapter = FilterAdapter(args.filters.toList()).also { adapter = it }
        }
    }

    /**
     * Base for single checkbox rows. Subclasses supply isChecked() from the view model, and the
     * observer reapplies it whenever filtersLiveData emits while the row is attached.
     */
    private abstract inner class AbstractFilterHolder(binding: ItemCheckedBinding) : BaseViewHolder(binding.root)
    {
        val binding = binding

        private val observer = Observer<List<RouteFilter.Filter>> { syncChecked(it) }
        /**
         * Ignores the emitted list and reads viewModel.filters through isChecked().
         */
        private fun syncChecked(list: List<RouteFilter.Filter>?)
        {
            binding.checkedText.isChecked = isChecked()
        }

        protected abstract fun isChecked(): Boolean

        override fun bind()
        {
            // Uses resource id 0 when the item is not a RouteFilter.Filter.
            binding.checkedText.setText((getItem() as? RouteFilter.Filter)?.titleRes ?: 0)
        }

        override fun onViewAttachedToWindow(v: View)
        {
            super.onViewAttachedToWindow(v)
            viewModel.filtersLiveData.observeForever(observer)
        }

        override fun onViewDetachedFromWindow(v: View)
        {
            super.onViewDetachedFromWindow(v)
            viewModel.filtersLiveData.removeObserver(observer)
        }
    }

    /**
     * Activity picker with a favorites section and a show more/less toggle. Selections flow from
     * the adapter's selectedItems into an ActivitiesFilter, and from filtersLiveData back into the
     * adapter.
     */
    private inner class ActivityFilterHolder(binding: ItemCheckedFieldsBinding) : BaseViewHolder(binding.root)
    {
        val binding = binding

        /**
         * adapter is replaced on every rebuild, and expanded belongs to this holder only.
         */
        private var adapter: ListPickerAdapter? = null
        private var expanded: Boolean = false

        private val observer = Observer<List<RouteFilter.Filter>> { updateSelection(it) }

        override fun bind()
        {
            // Rows whose item is not an ActivitiesFilter are left unset.
            val activitiesFilter = getItem() as? RouteFilter.Filter.ActivitiesFilter ?: return
            binding.list.apply {
                // The sticky header decoration calls isHeaderPosition, which reads whichever
                // adapter the list holds at that moment.
                addItemDecoration(StickyHeaderDecoration(binding.list) { position -> isHeaderPosition(position) })
                addItemDecoration(MaterialDividerItemDecoration(requireContext(), 1))
            }
            // Row limit while collapsed. Selected activities are always shown, even when there are
            // more of them than this limit.
            val collapsedCount = 5
            // Evaluated on every click, so it follows the expanded state
            val moreLessCount = {
                if (expanded)
                {
                    Int.MAX_VALUE
                }
                else
                {
                    collapsedCount
                }
            }
            binding.list.adapter = buildAdapter(moreLessCount())
            // The toggle appears only when more than five activities pass the allowed check. With
            // a null or empty activitiesAllowed, every RouteActivity entry counts.
            binding.moreLessButton.isVisible =
                RouteActivity.entries
                    .toTypedArray()
                    .sortByNameWithFavoritesFirst(requireContext(), viewModel.activityIds.toSet())
                    .filter { (args.activitiesAllowed?.toList() ?: emptyList()).isEmpty() || args.activitiesAllowed?.contains(it.id) == true }
                    .size > collapsedCount
            binding.moreLessButton.paint.isUnderlineText = true
            updateMoreLessText()
            // Passes the lambda rather than its value, so the rebuilt list uses the state after
            // the toggle flips.
            binding.moreLessButton.setOnClickListener { onMoreLessClicked(moreLessCount) }
        }

        private fun updateMoreLessText()
        {
            binding.moreLessButton.setText(if (expanded) R.string.show_less else R.string.show_more)
        }

        /**
         * Flips the state and updates the text, then swaps in a new adapter built with the new
         * limit.
         */
        private fun onMoreLessClicked(count: () -> Int)
        {
            expanded = !expanded
            updateMoreLessText()
            binding.list.adapter = buildAdapter(count())
        }

        /**
         * Negative positions are never headers. Otherwise, view type 0 of the sticky header
         * adapter marks a header row.
         */
        private fun isHeaderPosition(position: Int): Boolean
        {
            return if (position < 0)
            {
                false
            }
            else
            {
                val adapter = binding.list.adapter as ListStickyHeaderPickerAdapter
                adapter.getItemViewType(position) == 0
            }
        }

        /**
         * Builds the rows from the sorted, allowed activities, trimmed to count while keeping
         * every selected one, then inserts the header rows. Example with count 5 and 2 selected:
         * the 2 selected come first. Activities from the top of the sorted list are then added
         * until 5 distinct ones are held, and the result is sorted again.
         */
        private fun buildAdapter(count: Int): ListStickyHeaderPickerAdapter
        {
            val sorted = RouteActivity.entries
            .toTypedArray()
            .sortByNameWithFavoritesFirst(requireContext(), viewModel.activityIds.toSet())
            val activities = sorted.filter { (args.activitiesAllowed?.toList() ?: emptyList()).isEmpty() || args.activitiesAllowed?.contains(it.id) == true }
            // Taken from the first ActivitiesFilter; with no such filter the selection is empty.
            val selectedIds = viewModel.filters
                .filterIsInstance<RouteFilter.Filter.ActivitiesFilter>()
                .firstOrNull()?.activities ?: emptySet()
            // With more selections than the limit, only the selected activities are shown.
            val items = if (selectedIds.size > count)
            {
                activities.filter { it.id in selectedIds }.toTypedArray()
            }
            else
            {
                // A set, so an activity already taken from the selection is not counted twice. The
                // loop draws from the front until count is reached or the list runs out, and with
                // Int.MAX_VALUE it takes every allowed activity.
                val requiredElements = activities.filter { it.id in selectedIds }.toMutableSet()
                val otherElements = activities.toMutableList()

                while (requiredElements.size < count && otherElements.isNotEmpty())
                {
                    requiredElements.add(otherElements.removeAt(0))
                }

                // Sorted again because the set mixes selected and leading entries in insertion
                // order.
                requiredElements.toTypedArray().sortByNameWithFavoritesFirst(requireContext(), viewModel.activityIds.toSet())
            }
                .asListPickerItems
                .toMutableList()
            // Counts the favorite rows, which after the sort form the block at the top.
            val selectedCount = items.count { it.id in viewModel.activityIds }
            // Favorites come first under their own header, followed by the header for all activities
            val selectNone = if ((args.activitiesAllowed?.toList() ?: emptyList()).isEmpty()) selectedCount else 0
            // Example: rows [f1, f2, a, b] with 2 favorites become [f1, f2, All, a, b], then
            // [Favorites, f1, f2, All, a, b]. With no favorites, or with activitiesAllowed set,
            // only the All activities header is added, at index 0.
            items.add(selectNone, ListPickerItemImpl(-1L, null, R.string.all_activities))
            if (selectNone != 0)
            {
                items.add(0, ListPickerItemImpl(-2L, null, R.string.favorites))
            }
            val adapter = ListStickyHeaderPickerAdapter(items)
            // Stored so updateSelection and subscribeCount act on the new adapter.
            this.adapter = adapter
            subscribeCount()
            // Removing first leaves at most one registration. The observer is re-added here only
            // while attached; otherwise onViewAttachedToWindow adds it.
            viewModel.filtersLiveData.removeObserver(observer)
            if (itemView.isAttachedToWindow)
            {
                viewModel.filtersLiveData.observeForever(observer)
            }
            return adapter
        }

        /**
         * Pushes the selected ids from the view model into the adapter; the emitted list itself is
         * not used.
         */
        private fun updateSelection(list: List<RouteFilter.Filter>?)
        {
            val selectedIds = viewModel.filters
                .filterIsInstance<RouteFilter.Filter.ActivitiesFilter>()
                .firstOrNull()?.activities ?: emptySet()
            adapter?.selectedItems?.accept(selectedIds.toList())
        }

        /**
         * Subscribes only while attached, and onViewAttachedToWindow calls it again, so a holder
         * bound while detached subscribes on attach. distinctUntilChanged drops repeats of the
         * same selection, so they do not call replaceFilter again.
         */
        private fun subscribeCount()
        {
            if (itemView.isAttachedToWindow)
            {
                adapter?.selectedItems?.distinctUntilChanged()?.subscribe { onSelectionChange(it) }?.let { addDisposable(it) }
            }
        }

        /**
         * Any selection, including an empty one, replaces the ActivitiesFilter.
         */
        private fun onSelectionChange(selection: List<Long>)
        {
            viewModel.replaceFilter(RouteFilter.Filter.ActivitiesFilter(selection.toSet()))
        }

        /**
         * Restores the observer and the selection subscription that detach or an unattached bind
         * left out.
         */
        override fun onViewAttachedToWindow(v: View)
        {
            super.onViewAttachedToWindow(v)
            viewModel.filtersLiveData.observeForever(observer)
            subscribeCount()
        }

        override fun onViewDetachedFromWindow(v: View)
        {
            super.onViewDetachedFromWindow(v)
            viewModel.filtersLiveData.removeObserver(observer)
        }
    }

    /**
     * One row per Period preset, with the preset's index as its item id, so a selected id maps
     * straight back into Period.presets.
     */
    inner class PeriodAdapter : ListPickerAdapter(Period.presets.mapIndexed { index, period -> ListPickerItemImpl(index.toLong(), null, period.labelRes) }, 1, 1)
    {
        // Only the position of the CustomRange preset gets view type 1, which selects the date
        // fields layout.
        override fun getItemViewType(position: Int): Int
        {
            return if (Period.presets.getOrNull(position) is Period.CustomRange) 1 else 0
        }

        // Type 0 builds a plain entry; any other type builds the date range holder.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder
        {
            return when (viewType)
            {
                0 -> ListPickerViewHolder(ItemListPickerEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                else -> DateRangeHolder(ItemDateRangeFieldsBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }

        // The base holder gets a list entry binding over the same root view. The date fields
        // layout must therefore contain the views that ItemListPickerEntryBinding.bind looks up.
        inner class DateRangeHolder(dateRangeBinding: ItemDateRangeFieldsBinding) : ListPickerViewHolder(ItemListPickerEntryBinding.bind(dateRangeBinding.root))
        {
            private val observer = Observer<List<RouteFilter.Filter>> { onRangeChanged(it) }
            init
            {
                dateRangeBinding.apply {
                    // secondInput holds the start date and firstInput holds the end date, matching
                    // how onRangeChanged fills them.
                    secondInput.setOnClickListener(this@DateRangeHolder::onStartPickerClicked)
                    firstInput.setOnClickListener(this@DateRangeHolder::onEndPickerClicked)
                    startDateInputLayout.setEndIconOnClickListener { onStartClearClicked(this@DateRangeHolder, it) }
                    endDateInputLayout.setEndIconOnClickListener { onEndClearClicked(this@DateRangeHolder, it) }
                }
            }

            private fun onStartPickerClicked(v: View)
            {
                showDatePicker(true)
            }

            private fun onEndPickerClicked(v: View)
            {
                showDatePicker(false)
            }

            /**
             * Clears only the start. The end date is kept, and the filter becomes a CustomRange
             * with a null start.
             */
            private fun onStartClearClicked(holder: DateRangeHolder, v: View)
            {
                holder.binding.secondInput.setText("")
                viewModel.customDateRange = null to viewModel.customDateRange.second
                viewModel.replaceFilter(RouteFilter.Filter.DateRangeFilter(Period.CustomRange(viewModel.customDateRange.first, viewModel.customDateRange.second)))
            }

            /**
             * Mirror of the start clear: the start date is kept and the end becomes null.
             */
            private fun onEndClearClicked(holder: DateRangeHolder, v: View)
            {
                holder.binding.firstInput.setText("")
                viewModel.customDateRange = viewModel.customDateRange.first to null
                viewModel.replaceFilter(RouteFilter.Filter.DateRangeFilter(Period.CustomRange(viewModel.customDateRange.first, viewModel.customDateRange.second)))
            }

            /**
             * Defers the text update to the next pre-draw of the dialog view. It then shows each
             * date as LocalDate.toString, in ISO year-month-day form, or as empty text when that
             * end is missing.
             */
            private fun onRangeChanged(it: List<RouteFilter.Filter>?)
            {
                val view = requireView()
                OneShotPreDrawListener.add(view) {
                    binding.secondInput.setText(viewModel.customDateRange.first?.toString() ?: "")
                    binding.firstInput.setText(viewModel.customDateRange.second?.toString() ?: "")
                }
            }

            /**
             * Both stored dates become UTC midnight millis capped at today. Today is also the last
             * selectable day in the calendar constraints.
             */
            fun showDatePicker(start: Boolean)
            {
                val todayInUtcMilliseconds = Instant.now().toLocalMillis()
                val customDateRange = viewModel.customDateRange
                val startMillis = customDateRange.first?.atStartOfDay(ZoneId.of("UTC"))?.toInstant()?.toEpochMilli()?.coerceAtMost(todayInUtcMilliseconds)
                val endMillis = customDateRange.second?.atStartOfDay(ZoneId.of("UTC"))?.toInstant()?.toEpochMilli()?.coerceAtMost(todayInUtcMilliseconds)
                val dialogBuilder = MaterialDatePicker.Builder.datePicker()
                    .setTitleText(if (start) R.string.start_date else R.string.end_date)
                val calendarConstraintsBuilder = CalendarConstraints.Builder().setEnd(todayInUtcMilliseconds)
                // Opens at the edited date, else at the other one, else today
                val openAt = (if (start) startMillis else endMillis) ?: (if (start) endMillis else startMillis) ?: todayInUtcMilliseconds
                val pickerBuilder = dialogBuilder.setCalendarConstraints(calendarConstraintsBuilder.setOpenAt(openAt).build())
                // Only the edited end is preselected. Editing a missing start leaves the picker
                // with no selection, even when an end date exists.
                if (start && startMillis != null)
                {
                    pickerBuilder.setSelection(startMillis)
                }
                else if (!start && endMillis != null)
                {
                    pickerBuilder.setSelection(endMillis)
                }
                val picker = pickerBuilder.build()
                picker.addOnPositiveButtonClickListener { onDateSelected(start, it) }
                // Shown on this dialog's child fragment manager, tagged with the picker class
                // name.
                picker.show(this@RouteFiltersDialog.childFragmentManager, MaterialDatePicker::class.java.simpleName)
            }

            /**
             * The picker returns UTC midnight millis, so converting in UTC gives back the picked
             * day whatever the device zone. The other end of the range is kept.
             */
            private fun onDateSelected(start: Boolean, dateMillis: Long)
            {
                val date = Instant.ofEpochMilli(dateMillis).atZone(ZoneId.of("UTC")).toLocalDate()
                val range = viewModel.customDateRange
                viewModel.customDateRange = if (start) date to range.second else range.first to date
                viewModel.replaceFilter(RouteFilter.Filter.DateRangeFilter(Period.CustomRange(viewModel.customDateRange.first, viewModel.customDateRange.second)))
            }

            /**
             * Subscribes to the PeriodAdapter's selection only while attached. The local named
             * holder is actually the adapter.
             */
            fun refreshCount()
            {
                if (itemView.isAttachedToWindow)
                {
                    val holder = bindingAdapter as? PeriodAdapter
                    holder?.selectedItems
                        ?.distinctUntilChanged()
                        ?.subscribe { onChipsChanged(it) }
                        ?.let { addDisposable(it) }
                }
            }

            /**
             * Empty selections are ignored. Selecting the CustomRange row writes the stored custom
             * dates into the filter.
             */
            private fun onChipsChanged(selection: List<Long>)
            {
                val index = selection.firstOrNull() ?: return
                if (Period.presets.getOrNull(index.toInt()) is Period.CustomRange)
                {
                    val range = viewModel.customDateRange
                    viewModel.replaceFilter(RouteFilter.Filter.DateRangeFilter(Period.CustomRange(range.first, range.second)))
                }
            }

            override fun bind()
            {
                super.bind()
                refreshCount()
            }

            /**
             * While the custom row is checked, the date fields show and the row itself is
             * disabled. When it is unchecked, the fields hide and the row is enabled again.
             */
            override fun onSelectionChanged()
            {
                super.onSelectionChanged()
                binding.startDateInputLayout.isVisible = binding.check.isChecked
                binding.endDateInputLayout.isVisible = binding.check.isChecked
                binding.root.isEnabled = !binding.check.isChecked
            }

            override fun onViewAttachedToWindow(v: View)
            {
                super.onViewAttachedToWindow(v)
                viewModel.filtersLiveData.observeForever(observer)
                refreshCount()
            }

            override fun onViewDetachedFromWindow(v: View)
            {
                super.onViewDetachedFromWindow(v)
                viewModel.filtersLiveData.removeObserver(observer)
            }

            /**
             * Declared after init. init uses the constructor parameter, and the callbacks that
             * read this field run later.
             */
            val binding = dateRangeBinding
        }
    }

    /**
     * Period preset picker. Selecting a row sets a DateRangeFilter with that preset, and filter
     * changes reselect the matching row.
     */
    private inner class PeriodFilterHolder(binding: ItemListPickerBinding) : BaseViewHolder(binding.root)
    {
        private val binding = binding

        private var adapter: PeriodAdapter? = null
        private val observer = Observer<List<RouteFilter.Filter>> { selectItem(it) }

        /**
         * Matching is by runtime class, so a CustomRange with any dates selects the CustomRange
         * row, and the first preset of that class wins. With no DateRangeFilter or no matching
         * preset, the selection stays as it is.
         */
        private fun selectItem(list: List<RouteFilter.Filter>)
        {
            val period = viewModel.filters.filterIsInstance<RouteFilter.Filter.DateRangeFilter>().firstOrNull()?.period ?: return
            val positionOrNull = Period.presets.indexOfFirst { it.javaClass == period.javaClass }
                .takeIf { it >= 0 } ?: return
            adapter?.selectedItems?.accept(listOf(positionOrNull.toLong()))
        }

        /**
         * The title prefers subTitleRes, and a fresh PeriodAdapter is created on each bind.
         */
        override fun bind()
        {
            val filter = getItem() as? RouteFilter.Filter ?: return
            binding.titleText.setText(filter.subTitleRes ?: filter.titleRes)
            binding.itemList.addItemDecoration(MaterialDividerItemDecoration(requireContext(), 1))
            adapter = PeriodAdapter()
            binding.itemList.adapter = adapter
            subscribeItems()
        }

        private fun subscribeItems()
        {
            if (itemView.isAttachedToWindow)
            {
                adapter?.selectedItems?.distinctUntilChanged()?.subscribe { onSelectionChange(it) }?.let { addDisposable(it) }
            }
        }

        /**
         * Ids are preset indexes, so the first selected id indexes Period.presets. An empty
         * selection changes nothing.
         */
        private fun onSelectionChange(selection: List<Long>)
        {
            selection.firstOrNull()?.let { viewModel.replaceFilter(RouteFilter.Filter.DateRangeFilter(Period.presets[it.toInt()])) }
        }

        override fun onViewAttachedToWindow(v: View)
        {
            super.onViewAttachedToWindow(v)
            viewModel.filtersLiveData.observeForever(observer)
            subscribeItems()
        }

        override fun onViewDetachedFromWindow(v: View)
        {
            super.onViewDetachedFromWindow(v)
            viewModel.filtersLiveData.removeObserver(observer)
        }
    }

    /**
     * Any/No/Yes picker for the PrivacyPolicyFilter, with row ids 0, 1 and 2.
     */
    private inner class TriStateFilterHolder(binding: ItemListPickerBinding) : BaseViewHolder(binding.root)
    {
        private val binding = binding

        private var adapter: ListPickerAdapter? = null
        private val observer = Observer<List<RouteFilter.Filter>> { refreshTriState(it) }

        private fun refreshTriState(list: List<RouteFilter.Filter>?)
        {
            val adapter = adapter ?: return
            val filter = viewModel.filters.filterIsInstance<RouteFilter.Filter.PrivacyPolicyFilter>().firstOrNull()
            adapter.selectedItems.accept(toTriStateList(filter?.privatePolicy))
        }

        /**
         * true maps to 2 (Yes), false to 1 (No), and null or a missing filter to 0 (Any), matching
         * the rows built in bind.
         */
        private fun toTriStateList(state: Boolean?): List<Long>
        {
            return listOf(
                when (state)
                {
                    true -> 2L
                    false -> 1L
                    else -> 0L
                }
            )
        }

        private fun subscribeToViewModel()
        {
            if (itemView.isAttachedToWindow)
            {
                adapter?.selectedItems?.distinctUntilChanged()?.subscribe { onSelectionChange(it) }?.let { addDisposable(it) }
            }
        }

        /**
         * Inverse of toTriStateList. An empty selection or any other id becomes null, which means
         * Any.
         */
        private fun onSelectionChange(selection: List<Long>)
        {
            val state = when (selection.firstOrNull())
            {
                2L -> true
                1L -> false
                else -> null
            }
            viewModel.replaceFilter(RouteFilter.Filter.PrivacyPolicyFilter(state))
        }

        override fun bind()
        {
            val filter = getItem() as? RouteFilter.Filter ?: return
            binding.titleText.setText(filter.titleRes)
            binding.itemList.addItemDecoration(MaterialDividerItemDecoration(requireContext(), 1))
            adapter = ListPickerAdapter(listOf(
                ListPickerItemImpl(0L, R.drawable.ic_any, R.string.any),
                ListPickerItemImpl(1L, R.drawable.ic_no, R.string.no),
                ListPickerItemImpl(2L, R.drawable.ic_yes, R.string.yes)), 1, 1)
            binding.itemList.adapter = adapter
            subscribeToViewModel()
        }

        override fun onViewAttachedToWindow(v: View)
        {
            super.onViewAttachedToWindow(v)
            viewModel.filtersLiveData.observeForever(observer)
            subscribeToViewModel()
        }

        override fun onViewDetachedFromWindow(v: View)
        {
            super.onViewDetachedFromWindow(v)
            viewModel.filtersLiveData.removeObserver(observer)
        }
    }

    /**
     * Multi-choice list of RecordingData values. Each row's id is its index in
     * valuesForRouteData(), and the RouteDataFilter is translated to and from those indexes.
     */
    private inner class RecordingFilterHolder(binding: ItemListPickerBinding) : BaseViewHolder(binding.root)
    {
        private val binding = binding

        private var adapter: ListPickerAdapter? = null

        private val observer = Observer<List<RouteFilter.Filter>> { refreshRecordingFilter(it) }

        private val capabilitiesObserver = Observer<Capabilities> { applyCapability(it) }

        /**
         * The explorer view shows only when the filter names a feature that the capabilities lack;
         * with no filter or feature it stays hidden.
         */
        private fun applyCapability(capabilities: Capabilities)
        {
            val filter = (getItem() as? RouteFilter.Filter)
            val feature = filter?.feature
            val hasFeature = if (filter != null && feature != null) capabilities.hasFeature(feature) else true
            binding.explorer.isVisible = !hasFeature
        }

        /**
         * With no RouteDataFilter the selection becomes empty.
         */
        private fun refreshRecordingFilter(list: List<RouteFilter.Filter>?)
        {
            val adapter = adapter ?: return
            val indices = viewModel.filters.let { filters ->
                val filter = filters.filterIsInstance<RouteFilter.Filter.RouteDataFilter>().firstOrNull()
                filter?.data?.map { RecordingData.valuesForRouteData().indexOf(it).toLong() }
            }
            adapter.selectedItems.accept(indices ?: emptyList())
        }

        private fun subscribeRecording()
        {
            if (itemView.isAttachedToWindow)
            {
                adapter?.selectedItems?.distinctUntilChanged()?.subscribe { onSelectionChange(it) }?.let { addDisposable(it) }
            }
        }

        /**
         * Each selected id indexes valuesForRouteData(), the same order bind used to create the
         * rows.
         */
        private fun onSelectionChange(selection: List<Long>)
        {
            viewModel.replaceFilter(RouteFilter.Filter.RouteDataFilter(selection.map { RecordingData.valuesForRouteData()[it.toInt()] }))
        }

        override fun bind()
        {
            val filter = getItem() as? RouteFilter.Filter ?: return
            binding.titleText.setText(filter.titleRes)
            binding.itemList.addItemDecoration(MaterialDividerItemDecoration(requireContext(), 1))
            adapter = ListPickerAdapter(RecordingData.valuesForRouteData().mapIndexed { index, data -> ListPickerItemImpl(index.toLong(), null, data.titleRes) }, 1, 3)
            binding.itemList.adapter = adapter
            subscribeRecording()
        }

        override fun onViewAttachedToWindow(v: View)
        {
            super.onViewAttachedToWindow(v)
            // Restores the adapter that was nulled on detach from the list, so the observers and
            // the subscription below have a target.
            adapter = adapter ?: binding.itemList.adapter as? ListPickerAdapter
            viewModel.filtersLiveData.observeForever(observer)
            viewModel.capabilitiesLiveData.observeForever(capabilitiesObserver)
            subscribeRecording()
        }

        override fun onViewDetachedFromWindow(v: View)
        {
            super.onViewDetachedFromWindow(v)
            viewModel.filtersLiveData.removeObserver(observer)
            viewModel.capabilitiesLiveData.removeObserver(capabilitiesObserver)
            // After detach, refreshRecordingFilter does nothing until attach restores the adapter or bind creates a new one.
            adapter = null
        }
    }

    /**
     * Range slider for the distance filter. A thumb resting at the slider's minimum or maximum
     * means that end is open.
     */
    inner class DistanceSliderHolder(binding: ItemChoiceBinding) : RangeSliderViewHolder(binding)
    {
        /**
         * Resets both thumbs from the view model and shows the filter's text, or null text when
         * there is no DistanceFilter.
         */
        private val observer = Observer<List<RouteFilter.Filter>> {
            binding.slider.values = currentValues()
            binding.valueText.text = viewModel.filters
                .filterIsInstance<RouteFilter.Filter.DistanceFilter>()
                .firstOrNull()
                ?.getValue(requireContext(), viewModel.systemUnit)
        }

        override fun bind()
        {
            super.bind()
            binding.captionText.setText((getItem() as? RouteFilter.Filter)?.titleRes ?: 0)
            binding.slider.addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener
            {
                override fun onStartTrackingTouch(slider: RangeSlider)
                {
                }

                // A thumb at a slider edge becomes an open bound. The Long.MIN_VALUE and
                // Long.MAX_VALUE placeholders are turned back into null before the filter is
                // built. Example: thumbs at minValue() and 20 give DistanceFilter(null, 20), and
                // fractions are cut by toLong().
                override fun onStopTrackingTouch(slider: RangeSlider)
                {
                    val from = slider.values[0].takeIf { it != minValue() }?.toLong() ?: Long.MIN_VALUE
                    val to = slider.values[1].takeIf { it != maxValue() }?.toLong() ?: Long.MAX_VALUE
                    viewModel.replaceFilter(RouteFilter.Filter.DistanceFilter(from.takeUnless { it == Long.MIN_VALUE }, to.takeUnless { it == Long.MAX_VALUE }))
                }
            })
            bindLabels(binding.slider, RouteSearch.labelsDistance(viewModel.systemUnit))
        }

        override fun onValueFormatter(): LabelFormatter
        {
            // At the maximum the text gets a + prefix and shows max minus one step; with max 100
            // and step 5, the top thumb reads +95. This one passes UnitPolicy.NONE, while
            // onLabelFormatter uses formatDistance's default policy.
            return LabelFormatter { value -> (if (value == maxValue()) "+" else "") + min(value, maxValue() - stepValue()).toDouble().formatDistance(viewModel.systemUnit, UnitPolicy.NONE) }
        }

        override fun onLabelFormatter(): LabelFormatter
        {
            return LabelFormatter { value -> (if (value == maxValue()) "+" else "") + min(value, maxValue() - stepValue()).toDouble().formatDistance(viewModel.systemUnit) }
        }

        override fun minValue(): Float
        {
            return RouteSearch.minDistance(viewModel.systemUnit)
        }

        override fun maxValue(): Float
        {
            return RouteSearch.maxDistance(viewModel.systemUnit)
        }

        override fun stepValue(): Float
        {
            return RouteSearch.stepDistance(viewModel.systemUnit)
        }

        /**
         * With no DistanceFilter, both thumbs sit at the edges, meaning no limit.
         */
        override fun currentValues(): List<Float>
        {
            val range = viewModel.filters.filterIsInstance<RouteFilter.Filter.DistanceFilter>().firstOrNull()?.toLongRange()
            if (range != null)
            {
                // Open ends are stored as Long.MIN_VALUE and Long.MAX_VALUE
                return listOf(
                    range.start.takeIf { it != Long.MIN_VALUE }?.toFloat(stepValue()) ?: minValue(),
                    range.endInclusive.takeIf { it != Long.MAX_VALUE }?.toFloat(stepValue()) ?: maxValue())
            }
            return listOf(minValue(), maxValue())
        }

        override fun onViewAttachedToWindow(v: View)
        {
            super.onViewAttachedToWindow(v)
            viewModel.filtersLiveData.observeForever(observer)
        }

        override fun onViewDetachedFromWindow(v: View)
        {
            super.onViewDetachedFromWindow(v)
            viewModel.filtersLiveData.removeObserver(observer)
        }
    }

    /**
     * Same scheme as the distance slider for ElevationGainFilter, using the ascent range and
     * formatElevation.
     */
    inner class AscentSliderHolder(binding: ItemChoiceBinding) : RangeSliderViewHolder(binding)
    {
        private val observer = Observer<List<RouteFilter.Filter>> {
            binding.slider.values = currentValues()
            binding.valueText.text = viewModel.filters
                .filterIsInstance<RouteFilter.Filter.ElevationGainFilter>()
                .firstOrNull()
                ?.getValue(requireContext(), viewModel.systemUnit)
        }

        override fun bind()
        {
            super.bind()
            binding.captionText.setText((getItem() as? RouteFilter.Filter)?.titleRes ?: 0)
            binding.slider.addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener
            {
                override fun onStartTrackingTouch(slider: RangeSlider)
                {
                }

                // Edge thumbs become null bounds, as for distance.
                override fun onStopTrackingTouch(slider: RangeSlider)
                {
                    val from = slider.values[0].takeIf { it != minValue() }?.toLong() ?: Long.MIN_VALUE
                    val to = slider.values[1].takeIf { it != maxValue() }?.toLong() ?: Long.MAX_VALUE
                    viewModel.replaceFilter(RouteFilter.Filter.ElevationGainFilter(from.takeUnless { it == Long.MIN_VALUE }, to.takeUnless { it == Long.MAX_VALUE }))
                }
            })
            bindLabels(binding.slider, RouteSearch.labelsAscent(viewModel.systemUnit))
        }

        override fun onValueFormatter(): LabelFormatter
        {
            // Same + prefix and one-step cap as the distance formatter.
            return LabelFormatter { value -> (if (value == maxValue()) "+" else "") + min(value, maxValue() - stepValue()).toDouble().formatElevation(viewModel.systemUnit, UnitPolicy.NONE) }
        }

        override fun onLabelFormatter(): LabelFormatter
        {
            return LabelFormatter { value -> (if (value == maxValue()) "+" else "") + min(value, maxValue() - stepValue()).toDouble().formatElevation(viewModel.systemUnit) }
        }

        override fun minValue(): Float
        {
           return RouteSearch.minAscent(viewModel.systemUnit)
        }

        override fun maxValue(): Float
        {
            return RouteSearch.maxAscent(viewModel.systemUnit)
        }

        override fun stepValue(): Float
        {
            return RouteSearch.stepAscent(viewModel.systemUnit)
        }

        /**
         * Reads toElevationRange. Open ends map to the slider edges, and a missing filter gives
         * the full range.
         */
        override fun currentValues(): List<Float>
        {
            val range = viewModel.filters.filterIsInstance<RouteFilter.Filter.ElevationGainFilter>().firstOrNull()?.toElevationRange()
            if (range != null)
            {
                // Open ends are stored as Long.MIN_VALUE and Long.MAX_VALUE
                return listOf(
                    range.start.takeIf { it != Long.MIN_VALUE }?.toFloat(stepValue()) ?: minValue(),
                    range.endInclusive.takeIf { it != Long.MAX_VALUE }?.toFloat(stepValue()) ?: maxValue())
            }
            return listOf(minValue(), maxValue())
        }

        override fun onViewAttachedToWindow(v: View)
        {
            super.onViewAttachedToWindow(v)
            viewModel.filtersLiveData.observeForever(observer)
        }

        override fun onViewDetachedFromWindow(v: View)
        {
            super.onViewDetachedFromWindow(v)
            viewModel.filtersLiveData.removeObserver(observer)
        }
    }

    /**
     * Single slider for the start radius. Unlike the range sliders it has no open end, so every
     * release stores a concrete radius.
     */
    private inner class RadiusStartSliderHolder(binding: ItemSliderBinding) : SliderViewHolder(binding)
    {
        /**
         * Sets the thumb and the value text from the view model.
         */
        private val observer = Observer<List<RouteFilter.Filter>> {
            binding.slider.value = currentValue()
            updateValueText(currentValue())
        }

        override fun bind()
        {
            super.bind()
            binding.titleText.setText((getItem() as? RouteFilter.Filter)?.titleRes ?: 0)
            binding.slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener
            {
                override fun onStartTrackingTouch(slider: Slider)
                {
                }

                override fun onStopTrackingTouch(slider: Slider)
                {
                    // toLong() truncates fractional slider values.
                    viewModel.replaceFilter(RouteFilter.Filter.StartRadiusFilter(slider.value.toLong()))
                }
            })
            bindLabels(binding.slider, RouteSearch.labelsRadiusStart(viewModel.systemUnit))
        }

        override fun onValueFormatter(): LabelFormatter
        {
            return LabelFormatter { value -> value.toDouble().formatDistance(viewModel.systemUnit, UnitPolicy.NONE) }
        }

        override fun onLabelFormatter(): LabelFormatter
        {
            return LabelFormatter { value -> value.toDouble().formatDistance(viewModel.systemUnit) }
        }

        override fun minValue(): Float
        {
            return RouteSearch.minRadiusStart(viewModel.systemUnit)
        }

        override fun maxValue(): Float
        {
            return RouteSearch.maxRadiusStart(viewModel.systemUnit)
        }

        override fun stepValue(): Float
        {
            return RouteSearch.stepRadiusStart(viewModel.systemUnit)
        }

        /**
         * With no radius set, it falls back to RouteSearch.defaultRadiusStart rather than the
         * slider minimum.
         */
        override fun currentValue(): Float
        {
            return viewModel.filters.filterIsInstance<RouteFilter.Filter.StartRadiusFilter>().firstOrNull()?.radius?.toFloat(stepValue()) ?: RouteSearch.defaultRadiusStart(viewModel.systemUnit)
        }

        override fun onViewAttachedToWindow(v: View)
        {
            super.onViewAttachedToWindow(v)
            viewModel.filtersLiveData.observeForever(observer)
        }

        override fun onViewDetachedFromWindow(v: View)
        {
            super.onViewDetachedFromWindow(v)
            viewModel.filtersLiveData.removeObserver(observer)
        }
    }

    /**
     * Same as the start radius slider, for EndRadiusFilter and the end radius range.
     */
    private inner class RadiusEndSliderHolder(binding: ItemSliderBinding) : SliderViewHolder(binding)
    {
        private val observer = Observer<List<RouteFilter.Filter>> {
            binding.slider.value = currentValue()
            updateValueText(currentValue())
        }

        override fun bind()
        {
            super.bind()
            binding.titleText.setText((getItem() as? RouteFilter.Filter)?.titleRes ?: 0)
            binding.slider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener
            {
                override fun onStartTrackingTouch(slider: Slider)
                {
                }

                override fun onStopTrackingTouch(slider: Slider)
                {
                    viewModel.replaceFilter(RouteFilter.Filter.EndRadiusFilter(slider.value.toLong()))
                }
            })
            bindLabels(binding.slider, RouteSearch.labelsRadiusEnd(viewModel.systemUnit))
        }

        override fun onValueFormatter(): LabelFormatter
        {
            return LabelFormatter { value -> value.toDouble().formatDistance(viewModel.systemUnit, UnitPolicy.NONE) }
        }

        override fun onLabelFormatter(): LabelFormatter
        {
            return LabelFormatter { value -> value.toDouble().formatDistance(viewModel.systemUnit) }
        }

        override fun minValue(): Float
        {
            return RouteSearch.minRadiusEnd(viewModel.systemUnit)
        }

        override fun maxValue(): Float
        {
            return RouteSearch.maxRadiusEnd(viewModel.systemUnit)
        }

        override fun stepValue(): Float
        {
            return RouteSearch.stepRadiusEnd(viewModel.systemUnit)
        }

        override fun currentValue(): Float
        {
            // With no radius set, the default comes from defaultRadiusEnd.
            return viewModel.filters.filterIsInstance<RouteFilter.Filter.EndRadiusFilter>().firstOrNull()?.radius?.toFloat(stepValue()) ?: RouteSearch.defaultRadiusEnd(viewModel.systemUnit)
        }

        override fun onViewAttachedToWindow(v: View)
        {
            super.onViewAttachedToWindow(v)
            viewModel.filtersLiveData.observeForever(observer)
        }

        override fun onViewDetachedFromWindow(v: View)
        {
            super.onViewDetachedFromWindow(v)
            viewModel.filtersLiveData.removeObserver(observer)
        }
    }

    /**
     * Checkbox row bound to LoopRouteFilter; it is unchecked when no such filter exists.
     */
    private inner class ExplorerSwitchHolder(binding: ItemCheckedBinding) : AbstractFilterHolder(binding)
    {
        override fun isChecked(): Boolean
        {
            val filter = (viewModel.filters
                .find { it is RouteFilter.Filter.LoopRouteFilter } as? RouteFilter.Filter.LoopRouteFilter)
            return filter?.loop ?: false
        }

        override fun bind()
        {
            super.bind()
            // Writes the new state back as a LoopRouteFilter.
            binding.checkedText.setOnCheckedChangeListener { buttonView, isChecked ->
                viewModel.replaceFilter(RouteFilter.Filter.LoopRouteFilter(isChecked)) }
        }
    }

    /**
     * Checkbox row for TestedByAuthorFilter, following the same pattern as the loop row.
     */
    private inner class TestedByAuthorHolder(binding: ItemCheckedBinding) : AbstractFilterHolder(binding)
    {
        override fun isChecked(): Boolean
        {
            val filter = (viewModel.filters
                .find { it is RouteFilter.Filter.TestedByAuthorFilter } as? RouteFilter.Filter.TestedByAuthorFilter)
            return (filter?.tested ?: false)
        }

        override fun bind()
        {
            super.bind()
            binding.checkedText.setOnCheckedChangeListener { buttonView, isChecked ->
                viewModel.replaceFilter(RouteFilter.Filter.TestedByAuthorFilter(isChecked))
            }
        }
    }

    /**
     * One row per filter from the navigation arguments. The row kind is chosen by the filter's
     * class.
     */
    private inner class FilterAdapter(items: List<RouteFilter.Filter>) : BaseListAdapter<RouteFilter.Filter>(items)
    {
        // View types are the hash codes of the filter class names
        override fun getItemViewType(position: Int): Int
        {
            val item = getItem(position)
            return item.javaClass.name.hashCode()
        }

        /**
         * Each branch builds a throwaway filter only to get its class name hash. Types with no
         * branch, such as ActivitiesFilter, get the activity list holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder
        {
            return when (viewType)
            {
                RouteFilter.Filter.DistanceFilter()::class.java.name.hashCode() -> DistanceSliderHolder(ItemChoiceBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                RouteFilter.Filter.ElevationGainFilter()::class.java.name.hashCode() -> AscentSliderHolder(ItemChoiceBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                RouteFilter.Filter.PrivacyPolicyFilter()::class.java.name.hashCode() -> TriStateFilterHolder(ItemListPickerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                RouteFilter.Filter.DateRangeFilter()::class.java.name.hashCode() -> PeriodFilterHolder(ItemListPickerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                RouteFilter.Filter.RouteDataFilter()::class.java.name.hashCode() -> RecordingFilterHolder(ItemListPickerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                RouteFilter.Filter.StartRadiusFilter(null)::class.java.name.hashCode() -> RadiusStartSliderHolder(ItemSliderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                RouteFilter.Filter.EndRadiusFilter(null)::class.java.name.hashCode() -> RadiusEndSliderHolder(ItemSliderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                RouteFilter.Filter.LoopRouteFilter(false)::class.java.name.hashCode() -> ExplorerSwitchHolder(ItemCheckedBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                RouteFilter.Filter.TestedByAuthorFilter(false)::class.java.name.hashCode() -> TestedByAuthorHolder(ItemCheckedBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                else -> ActivityFilterHolder(ItemCheckedFieldsBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }
}
