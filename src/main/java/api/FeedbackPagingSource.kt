/*
 * Loads a route's feedback from RouteService one numbered page at a time for Paging; the assisted
 * factory supplies the route id, and Dagger injects the service.
 */
package api

import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava3.RxPagingSource
import com.welrebex.android.data.model.ListDataResultMeta
import com.welrebex.android.data.model.RouteFeedback
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import io.reactivex.rxjava3.core.Single

/** A route's comments and ratings, page by page (`routes/{id}/comments`); [meta] is the last page's. */
class FeedbackPagingSource @AssistedInject constructor(
    private val routeService: RouteService,
    @Assisted private val routeId: Long,
) : RxPagingSource<Int, RouteFeedback>() {

    var meta: ListDataResultMeta? = null
        private set

    @AssistedFactory
    interface Factory {
        fun create(routeId: Long): FeedbackPagingSource
    }

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, RouteFeedback>> {
        // The first load has no key, so it starts at page 1, and loadSize is sent as the page
        // size.
        val page = params.key ?: 1
        return routeService.getComments(routeId, page, params.loadSize)
            .map<LoadResult<Int, RouteFeedback>> { response ->
                meta = response.meta
                // Keys stay within 1..lastPage: page 1 of 3 gives prev null and next 2, while page
                // 3 of 3 gives prev 2 and next null.
                LoadResult.Page(response.data, if (page > 1) page - 1 else null, if (page < response.meta.lastPage) page + 1 else null)
            }
            .onErrorReturn { LoadResult.Error(it) }
    }

    /** Pages are numbered, so the comments' PagingConfig may jump to a far page (jumpThreshold). */
    override val jumpingSupported: Boolean get() = true

    /**
     * A null key makes every refresh start again at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, RouteFeedback>): Int? = null
}
