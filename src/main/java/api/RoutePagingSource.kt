/*
 * Pages the single route followed in preferences through the OneShotOffsetProvider base, producing
 * at most one item. Each load rebuilds the page metadata and stores it in both initialMeta and
 * latestMeta.
 */
package api

import app.notifications.PreferencesHelper
import app.ui.list.OneShotOffsetProvider
import com.welrebex.android.data.model.ListDataResultMeta
import com.welrebex.android.data.model.Route
import io.reactivex.rxjava3.core.Single

class RoutePagingSource(private val sharedPreferencesHelper: PreferencesHelper) : OneShotOffsetProvider() {

    /**
     * Readable by callers but set only by loadSingle, on every load.
     */
    var initialMeta: ListDataResultMeta? = null
        private set
    private var latestMeta: ListDataResultMeta? = null

    override fun getLatestMeta(): ListDataResultMeta? = latestMeta

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, Route>> {
        // A null key means the first load, which starts at page 1.
        val page = params.key ?: 1
        // listOfNotNull gives an empty page when no route is followed.
        return Single.just(listOfNotNull(sharedPreferencesHelper.followingRoute))
            .map<LoadResult<Int, Route>> { routes ->
                val meta = ListDataResultMeta("", 1, 1, 1, 0, routes.lastIndex, routes.size)
                    .also { initialMeta = it; latestMeta = it }
                val results = routes
                    .mapIndexed { index, route -> route.copy(index = index + (meta.currentPage - 1) * params.loadSize) }
                // Page 1 has no previous key; the next key exists only below lastPage and advances
                // by perPage / loadSize pages, using integer division.
                LoadResult.Page(results, if (page > 1) page - 1 else null, if (page < meta.lastPage) page + meta.perPage / params.loadSize else null)
            }.onErrorReturn { LoadResult.Error(it) }
    }
}
