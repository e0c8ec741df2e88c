package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of a [BaseListAdapter]: bind() shows getItem(), and the attach and detach callbacks of its
 * view come to onViewAttachedToWindow / onViewDetachedFromWindow.
 */
abstract class BaseViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView), View.OnAttachStateChangeListener {

    init {
        itemView.addOnAttachStateChangeListener(this)
    }

    open fun bind() {}

    /** The row a paging adapter hands in; bindRow keeps it for getRow() and binds. */
    private var row: Any? = null

    fun bindRow(row: Any?) {
        this.row = row
        bind()
    }

    fun getRow(): Any? = row

    /** The item at this row's position, or null while the row is not bound. */
    fun getItem(): Any? {
        val adapter = bindingAdapter as? BaseListAdapter<*> ?: return null
        return bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { adapter.getItem(it) }
    }

    /** The same item, cast to the type the caller names: getItem<Entry>(). */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getTypedItem")
    fun <T> getItem(): T? = getItem() as T?

    /** Set on detach when a load of this row was cancelled; the next attach binds the row again. */
    protected var reloadOnAttach = false

    override fun onViewAttachedToWindow(v: View) {
        if (reloadOnAttach) {
            reloadOnAttach = false
            bind()
        }
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
