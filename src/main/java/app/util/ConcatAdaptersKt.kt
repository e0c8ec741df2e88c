/*
 * Places a paging adapter between header and footer load-state adapters in one ConcatAdapter.
 */
package app.util

import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.ConcatAdapter

inline fun PagingDataAdapter<*, *>.concatWithHeaderFooter(
    header: LoadStateAdapter<*>,
    footer: LoadStateAdapter<*>
): ConcatAdapter {
    addLoadStateListener {
        header.loadState = it.prepend
        footer.loadState = it.append
    }
    // Shared view type ids: the three adapters must not reuse one for different layouts.
    return ConcatAdapter(
        ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
        header, this, footer
    )
}
