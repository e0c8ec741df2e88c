package adapter

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * A list of items shown by [BaseViewHolder]s, which read their item with getItem() in bind().
 * Built with the items themselves (compared by equality) or with a [DiffUtil.ItemCallback] and
 * filled through submitList.
 */
abstract class BaseListAdapter<T : Any>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, BaseViewHolder>(diffCallback) {

    constructor(items: List<T>) : this(EqualItems<T>()) {
        submitList(items)
    }

    public override fun getItem(position: Int): T = super.getItem(position)

    /** The list shown (callers compare it with a new one before they swap adapters). */
    val items: List<T> get() = currentList

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = holder.bind()

    private class EqualItems<T : Any> : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }
}
