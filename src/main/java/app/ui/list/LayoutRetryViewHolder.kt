/*
 * View holder for the bar-style paging footer, built like CardRetryViewHolder but bound to
 * LoaderBarBinding. The action button's click listener is set once at construction and calls
 * retry() on the given PagingDataAdapter.
 */
package app.ui.list

import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.paging.PagingDataAdapter
import app.ui.binding.LoaderBarBinding
import com.welrebex.android.ui.common.widget.Loader

class LayoutRetryViewHolder(private  val binding: LoaderBarBinding, pagingDataAdapter: PagingDataAdapter<*, *>) : ListItemViewHolder(binding.root) {
    override val labelView: TextView
        get() = binding.titleText
    override val loader: Loader
        get() = binding.loader
    override val actionView: AppCompatButton
        get() = binding.actionButton
    init {
        actionView.setOnClickListener { pagingDataAdapter.retry() }
    }
}
