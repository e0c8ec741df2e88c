/*
 * Picker adapter that shows items with a negative id as plain name rows and leaves all other rows
 * to ListPickerAdapter. getItemViewType and onCreateViewHolder both use view type 0 for these
 * rows, so the two must agree.
 */
package com.welrebex.android.ui.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import adapter.BaseViewHolder
import app.ui.list.ListPickerAdapter
import app.ui.binding.ItemTextBinding
import com.welrebex.android.data.model.ListPickerItem

class ListStickyHeaderPickerAdapter(items: List<ListPickerItem>, selectionCapacity:Int = 0, selectionLimit : Int =9999): ListPickerAdapter(items, selectionCapacity,selectionLimit) {

    /**
     * view holder for rows that only show the item's name
     */
    inner class NameViewHolder(private val binding: ItemTextBinding) : BaseViewHolder(binding.root) {
        /**
         * If the item or its nameRes is null, the text is left as it was, which on a recycled view
         * is the previous row's text.
         */
        override fun bind() {
            with(binding.root) {
                (getItem() as ListPickerItem?)?.nameRes?.let {
                    setText(it)
                }
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            0 -> {
                val binding = ItemTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                NameViewHolder(binding)
            }

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
    override fun getItemViewType(position: Int): Int {
       val item = getItem(position) as ListPickerItem
        // items with a negative id are shown as name rows
        return if(item.id < 0) 0 else 1
    }

    companion object {

    }

}
