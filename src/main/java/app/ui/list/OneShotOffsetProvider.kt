/*
 * When built with skipNext true, the first getRefreshKey call returns null; that call and every
 * later one then delegate to RouteMetaProvider.
 */
package app.ui.list

import androidx.paging.PagingState
import com.welrebex.android.data.model.Route

abstract class OneShotOffsetProvider (private var skipNext: Boolean = false) : RouteMetaProvider() {

    override fun getRefreshKey(state: PagingState<Int, Route>): Int? {
        return if (skipNext) {
            skipNext = false
            null
        } else {
            super.getRefreshKey(state)
        }
    }

}
