/*
 * Converts each page of routes into list items, turning placeholder routes into folder entries.
 */
package app.folders

import androidx.paging.PagingData
import androidx.paging.map
import com.welrebex.android.data.model.Route
import com.welrebex.android.ui.common.adapter.RouteAdapter

internal object MapPagingDataFunction : (PagingData<Route>) -> PagingData<RouteAdapter.Item> {
    override fun invoke(pagingData: PagingData<Route>): PagingData<RouteAdapter.Item> =
        pagingData.map { route ->
            val folders = route.folders
            // Any id, name or creation date, or a folder list that is null or not exactly one
            // long, keeps it a route; e.g. all three null with two folders still gives a
            // RouteItem.
            if (
                route.id != null ||
                route.name != null ||
                route.createdAt != null ||
                folders == null ||
                folders.size != 1
            ) {
                RouteAdapter.Item.RouteItem(route)
            } else {
                // A nameless, undated entry with exactly one folder stands for the folder itself
                RouteAdapter.Item.FolderItem(folders[0])
            }
        }
}
