package app.ui.list

import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.welrebex.android.data.model.ListDataResultMeta
import com.welrebex.android.data.model.Route

/**
 * A source of pages of routes that keeps the paging meta (counts, page numbers) of the last page it
 * loaded, for the lists that show those counts.
 */
abstract class RouteMetaProvider : RxPagingSource<Int, Route>() {

    abstract fun getLatestMeta(): ListDataResultMeta?

    /** Pages are numbered, so the lists' PagingConfig may jump to a far page (jumpThreshold). */
    override val jumpingSupported: Boolean get() = true

    /**
     * The page around the last position shown, so a refresh keeps the list where it was; a position
     * among the counted rows past the loaded pages (a jump) names its own page, pages being full.
     */
    override fun getRefreshKey(state: PagingState<Int, Route>): Int? =
        state.anchorPosition?.let { position ->
            state.closestPageToPosition(position)?.let { page ->
                val counted = state.pages.first().itemsBefore
                val offset = position - counted - state.pages.takeWhile { it !== page }.sumOf { it.data.size }
                (page.prevKey?.plus(1) ?: page.nextKey?.minus(1))?.plus(if (counted < 0 || offset in page.data.indices) 0 else offset.floorDiv(state.config.pageSize))
            }
        }
}
