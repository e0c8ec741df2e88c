/*
 * Shows picker rows with check boxes and keeps the chosen ids in a shared relay. A click edits the
 * id list and pushes it to selectedItems. Every attached holder, subscribed to that relay, then
 * redraws its own check and calls onSelectionChanged. Each click also sends the item's id on
 * selectionEvents. Holders are recycled, so bind resets the width, foreground, tint and icon that
 * it may have changed for an earlier item.
 */
package app.ui.list

import io.reactivex.rxjava3.disposables.Disposable
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.TextViewCompat
import app.resources.R
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import adapter.BaseListAdapter
import adapter.BaseViewHolder
import com.welrebex.android.databinding.ItemListPickerEntryBinding
import com.welrebex.android.data.model.ListPickerItem
import kotlin.math.roundToInt

open class ListPickerAdapter(
        items: List<*>,
        val selectionLimit: Int,
        val selectionCapacity: Int
) : BaseListAdapter<Any>(items.filterNotNull()) {

    /**
     * Latest selected ids, replayed to each holder when it subscribes; it holds nothing before the
     * first change.
     */
    val selectedItems: BehaviorRelay<List<Long>> = BehaviorRelay.create()

    /**
     * Receives the clicked item's id on every click, even when the selection stays the same.
     */
    val selectionEvents: PublishRelay<Long> = PublishRelay.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ListPickerViewHolder(
                ItemListPickerEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    open inner class ListPickerViewHolder(val entryBinding: ItemListPickerEntryBinding) : BaseViewHolder(entryBinding.root) {

        init {
            entryBinding.root.setOnClickListener { onItemClick() }
        }

        private var selectionSubscription: Disposable? = null

        /**
         * Read at construction, before bind can widen it, so rows without a color get the layout's
         * width back.
         */
        private val defaultCheckWidth = entryBinding.check.layoutParams.width

        private val defaultForeground = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) entryBinding.root.foreground else null

        override fun bind() {
            val item = getItem() as ListPickerItem? ?: return

            entryBinding.check.text = item.name(itemView.context)
            // A null value leaves the box unchecked.
            entryBinding.check.isChecked = selectedItems.value?.contains(item.id) == true

            entryBinding.color.visibility = if (item.color != null) View.VISIBLE else View.GONE

            entryBinding.color.background = ColorDrawable(item.color ?: Color.TRANSPARENT)

            // With a color swatch the check shrinks to its text. On API 23 and up the row also
            // uses its background as foreground.
            if (entryBinding.color.visibility == View.VISIBLE) {
                entryBinding.check.layoutParams = (entryBinding.check.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    entryBinding.root.foreground = entryBinding.root.background
                }
            } else {
                entryBinding.check.layoutParams = (entryBinding.check.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = defaultCheckWidth
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    entryBinding.root.foreground = defaultForeground
                }
            }

            entryBinding.check.checkMarkTintList = AppCompatResources.getColorStateList(
                    itemView.context,
                    if (entryBinding.color.visibility == View.VISIBLE) R.color.checkTintOnColor else R.color.checkTint)
            TextViewCompat.setCompoundDrawableTintList(entryBinding.check, AppCompatResources.getColorStateList(itemView.context, R.color.iconTint))

            // Ids of zero or less count as no icon. In that case, or when no drawable loads, the
            // start drawable is cleared and the end one is kept.
            item.iconRes?.takeIf { it.toInt() > 0 }?.toInt()?.let(
                    { iconRes ->
                        AppCompatResources.getDrawable(itemView.context, iconRes)?.mutate()?.also {
                            // This is 25 dp in pixels, so density 2.0 gives 50.
                            // setCompoundDrawables needs bounds set by hand, and mutate keeps them
                            // off shared drawable state.
                            val pxHeightWidth = (25 * itemView.context.resources.displayMetrics.density).roundToInt()

                            it.setBounds(0, 0, pxHeightWidth, pxHeightWidth)

                            entryBinding.check.setCompoundDrawables(it, null, entryBinding.check.compoundDrawablesRelative[2], null)
                        }
                    }
            ) ?: entryBinding.check.setCompoundDrawables(null, null, entryBinding.check.compoundDrawablesRelative[2], null)
        }

        protected open fun onSelectionChanged() {}

        override fun onViewAttachedToWindow(v: View) {
            super.onViewAttachedToWindow(v)

            // BehaviorRelay replays its latest value on subscribe, so a reattached row catches up
            // on changes made while it was off screen.
            selectionSubscription = selectedItems.hide().subscribe({
                entryBinding.check.isChecked = (getItem() as ListPickerItem?)?.id.let { id ->
                    id != null && selectedItems.value?.contains(id) == true
                }

                onSelectionChanged()
            })
        }

        override fun onViewDetachedFromWindow(v: View) {
            super.onViewDetachedFromWindow(v)

            selectionSubscription?.dispose()
        }

        private fun onItemClick() {
            val willCheck = !entryBinding.check.isChecked
            var selectedIds = selectedItems.value.orEmpty().toMutableList()
            if (willCheck) {
                // Keeps the newest capacity minus one ids, so adding this one caps the list at
                // selectionCapacity. With capacity 3 and [1,2,3], a click on 4 gives [2,3,4].
                // Capacity 1 makes a single choice, and below 1 takeLast throws.
                selectedIds = selectedIds.takeLast(selectionCapacity - 1).toMutableList()
            }

            // Unchecking only happens while more than selectionLimit ids are selected. With limit
            // 1 and [5] selected, clicking 5 leaves it checked.
            if (willCheck || selectedIds.size > selectionLimit) {
                entryBinding.check.isChecked = willCheck

                (getItem() as ListPickerItem?)?.let { item ->
                    if (willCheck) {
                        selectedIds.add(item.id)
                    } else {
                        selectedIds.remove(item.id)
                    }
                }

                selectedItems.accept(selectedIds)
            }

            (getItem() as ListPickerItem?)?.let {
                selectionEvents.accept(it.id)
            }
        }
    }
}
