/*
 * Shows a fixed number of footer rows only while the load state is Loading, and zero rows
 * otherwise. setLoadState compares the new state with the stored one, sends an insert, remove or
 * change notice for the whole footer range, then stores the new state. Each row's layout resource
 * comes from itemLayoutResList by position and doubles as its view type, so onCreateViewHolder
 * inflates it directly.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView

class FooterLoadStateAdapter(
    private val footerItemCount : Int,
    itemLayoutResList : IntArray) : RecyclerView.Adapter<FooterLoadStateAdapter.ItemViewHolder>() {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val itemLayouts =  itemLayoutResList
    private var loadState: LoadState = LoadState.NotLoading(false)

    private fun isLoading(loadState: LoadState): Boolean =
        loadState is LoadState.Loading

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // the view type is the layout resource to inflate
        return   LayoutInflater.from(parent.context)
            .inflate(viewType, parent, false)
            .let { ItemViewHolder(it) }
    }

    /**
     * Rows are static layouts, so there is nothing to bind.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {}

    fun setLoadState(loadState: LoadState) {
        // Only use this logic to determine whether the footer items should be
        // added / removed / changed.
        if (this.loadState != loadState) {
            val wasLoading = isLoading(this.loadState)
            val isLoading = isLoading(loadState)

            if (wasLoading && !isLoading) {

                notifyItemRangeRemoved(0,footerItemCount)
            } else if (isLoading && !wasLoading) {
                notifyItemRangeInserted(0, footerItemCount)
            } else if(wasLoading){
                notifyItemRangeChanged(0, footerItemCount)
            }
            this.loadState = loadState
        }
    }

    override fun getItemCount(): Int = if (
        isLoading(loadState)) footerItemCount else 0

    override fun getItemViewType(position: Int): Int {
        // Positions past the end of the array reuse its last layout. For example, three footer
        // rows with two layouts give the third row the second layout.
        return itemLayouts.getOrNull(position) ?: itemLayouts.last()
    }
}
