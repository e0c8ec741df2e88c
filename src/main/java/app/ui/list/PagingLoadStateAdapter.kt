/*
 * Paging load-state adapter that creates a retry view holder and shows or hides its parts
 * according to the load state. layoutType 1 picks the bar layout and any other value picks the
 * card layout. Both holders wire their button to retry() on the same PagingDataAdapter.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import app.ui.binding.LoaderBarBinding
import app.ui.binding.LoaderCardBinding

class PagingLoadStateAdapter(private val pagingDataAdapter: PagingDataAdapter<*, *>, private val layoutType: Int = 1) :
    LoadStateAdapter<ListItemViewHolder>() {


    /**
     * Loading shows only the loader. Error shows the label and retry button with the loader
     * hidden. NotLoading hides all three. actionView may be null, and then only the label and
     * loader change.
     */
    fun bindLoadState(holder: ListItemViewHolder, loadState: LoadState) {
        when (loadState) {
            is LoadState.NotLoading -> {
                holder.actionView?.visibility = View.GONE
                holder.labelView.visibility = View.GONE
                holder.loader.hide()
            }

            LoadState.Loading -> {
                holder.actionView?.visibility = View.GONE
                holder.labelView.visibility = View.GONE
                holder.loader.show()
            }

            is LoadState.Error -> {
                holder.actionView?.visibility = View.VISIBLE
                holder.labelView.visibility = View.VISIBLE
                holder.loader.hide()
            }
        }
    }


    override fun onBindViewHolder(holder: ListItemViewHolder, loadState: LoadState) {
        bindLoadState(holder, loadState)
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): ListItemViewHolder = if (layoutType == 1) {
        val binding = LoaderBarBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        LayoutRetryViewHolder(binding, pagingDataAdapter)
    } else {
        val binding = LoaderCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        CardRetryViewHolder(binding, pagingDataAdapter)
    }
}
