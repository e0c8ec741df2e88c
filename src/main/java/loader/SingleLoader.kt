/*
 * Adapts an Rx Single-based loader to Paging's suspend load: subclasses supply loadSingle, and
 * load awaits its result, rethrowing any Single error.
 */
package loader

import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.await
import androidx.paging.PagingSource

abstract class SingleLoader<Key : Any, Value : Any> : PagingSource<Key, Value>() {
    final override suspend fun load(params: LoadParams<Key>): LoadResult<Key, Value> {
        return loadSingle(params).await()
    }

    abstract fun loadSingle(params: LoadParams<Key>): Single<LoadResult<Key, Value>>
}
