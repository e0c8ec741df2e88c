/*
 * Wraps the route service for loading, saving, deleting, reviewing and uploading media for routes,
 * adding local side effects around some calls. Loading falls back to a route cached by the tile
 * download manager when the network call fails, then fills in POI symbols from the POI config.
 * Deleting also clears the route's id from the stored set of inaccessible-route alerts, and
 * deleting or saving adds the user's route categories to the list refresher, but only after the
 * call completes.
 */
package api

import app.loadstate.CategoryFilterSet
import app.monetization.TileDownloadManager
import app.notifications.PreferencesHelper
import app.util.getHttpStatusCode
import app.util.parseRoute
import com.google.gson.Gson
import com.welrebex.android.data.model.AddRouteComment
import com.welrebex.android.data.model.AddRouteReview
import com.welrebex.android.data.model.DataResult
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.Report
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteThumbnail
import com.welrebex.android.data.model.RouteThumbnailShape
import com.welrebex.android.data.model.RouteThumbnailSize
import com.welrebex.android.data.repository.ConfigPoiRepository
import com.welrebex.android.ui.base.fragment.RouteFilter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.toObservable
import io.reactivex.rxjava3.kotlin.zipWith
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RouteRepository @Inject constructor(
    private val configPoiRepository: ConfigPoiRepository,
    private val routeApiInterface: RouteService,
    private val downloadManager: TileDownloadManager,
    private val listRefresher: CategoryFilterSet,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val gson: Gson
) {

    /**
     * The preference update and list refresh run only when the delete completes without error.
     */
    fun deleteRoute(routeId: Long) =
        routeApiInterface.deleteRoute(routeId).doOnComplete {
            // Drop the deleted route from the stored route ids
            val routeIds = HashSet(sharedPreferencesHelper.inaccessibleRouteAlerted.get())
            val preference = sharedPreferencesHelper.inaccessibleRouteAlerted
            routeIds.remove(routeId.toString())
            // Ids are stored as strings, so the Long id is converted before removal; removing an
            // absent id leaves the set unchanged.
            preference.set(routeIds)
        }.refreshRouteLists()

    fun setRouteFolder(routeId: Long, routeFolderId: Long) =
        routeApiInterface.deleteMedia(routeId, routeFolderId)

    fun getRouteThumbnail(
        routeId: Long,
        shape: RouteThumbnailShape,
        size: RouteThumbnailSize
    ) = routeApiInterface.uploadThumbnail(
        routeId,
        RouteThumbnail(null, shape, size)
    ).map { it.data }

    /**
     * Loads a route with fallback to offline cache if available
     * Tries to fetch route from API, but falls back to cached data on error
     * Maps POI data to include proper symbol information
     */
    fun loadRouteWithFallback(routeId: Long): Single<Route> {
        // Try to get route from API first, but fall back to cached version
        val routeObservable = routeApiInterface.getRoute(routeId)
            .onErrorResumeNext { throwable ->
                val download = downloadManager.getDownload(routeId)
                val routeData = download?.routeData

                // A cached route is used only when a download record exists, has route data, and
                // parseRoute returns a route.
                val fallbackRoute = if (download != null && routeData != null) {
                    routeData.parseRoute(gson)
                } else null

                if (fallbackRoute != null) {
                    // The HTTP status is kept in lastHttpCode on the cached route. A 403 marks the
                    // route private, and any other status keeps the cached flag.
                    return@onErrorResumeNext Single.just(DataResult(fallbackRoute.copy(
                        lastHttpCode = throwable.getHttpStatusCode(),
                        isPrivate = if (throwable.getHttpStatusCode() == 403) true else fallbackRoute.isPrivate
                    )))
                }

                // Without a usable cached route the original network error is passed on unchanged.
                Single.error(throwable)
            }

        // Map POI data to include proper symbol information
        return routeObservable.zipWith(configPoiRepository.asyncData).map { (routeDataResult, poiConfig) ->
            val route = routeDataResult.data
            // Zipping waits for both the route and the POI config, so a config failure fails the
            // load even when the route arrived. Each POI keeps its own symbolId or takes its
            // symbol's id, and keeps its own symbol or takes the first config symbol whose id
            // equals the POI's original symbolId; e.g. a POI with symbolId 7 and no symbol gets
            // config symbol 7. A null poiList stays null.
            routeDataResult.data.copy(
                poiList = route.poiList?.map { poi ->
                    poi.copy(
                        symbolId = poi.symbolId ?: poi.poiSymbol?.id,
                        poiSymbol = poi.poiSymbol ?: poiConfig.data.flatMap { it.symbols }
                            .firstOrNull { it.id == poi.symbolId }
                    )
                }
            )
        }
    }

    /**
     * Fetches a page of route comments
     */
    fun getRoutePage(
        routeId: Long,
        page: Int,
        pageSize: Int
    ) = routeApiInterface.getComments(routeId, page, pageSize)

    fun getRouteGpx(routeId: Long) = routeApiInterface.getGpxTrack(routeId)

    /**
     * Updates existing route
     */
    fun saveRoute(route: Route) = routeApiInterface.updateRoute(route.id ?: 0, route)
        .refreshRouteListsAfterSave()

    /**
     * Adds a comment to a route
     */
    fun addRouteComment(routeId: Long, comment: AddRouteComment) =
        routeApiInterface.addComment(routeId, comment)

    fun uploadRoutePhoto(
        routeId: Long,
        media: ByteArray,
        caption: String?,
        latitude: Double?,
        longitude: Double?
    ) : Single<Media> {
        // The image part is named "image", gets a file name from the current time in milliseconds
        // plus .jpg, and carries the whole byte array as image/jpeg.
        val filePart = MultipartBody.Part.createFormData(
            "image",
            "${System.currentTimeMillis()}.jpg",
            media.toRequestBody("image/jpeg".toMediaTypeOrNull(), 0, media.size)
        )
        // Caption and coordinates are sent as plain text parts; a null argument gives a null part.
        val captionPart = caption?.toRequestBody()
        val latitudePart = latitude?.toString()?.toRequestBody()
        val longitudePart = longitude?.toString()?.toRequestBody()

        return routeApiInterface.uploadMedia(routeId, filePart, captionPart, latitudePart, longitudePart)
    }

    /**
     * Reports a route comment
     */
    fun reportRouteComment(commentId: Long, routeId: Long, report: Report) =
        routeApiInterface.reportMedia(commentId, routeId, report)

    fun reportRoute(routeId: Long, report: Report) =
        routeApiInterface.reportRoute(routeId, report)

    fun addRouteReviews(routeId: Long, reviews: List<AddRouteReview>) =
        reviews.toObservable().flatMapCompletable {
            // Reviews are posted concurrently; the Completable completes after all succeed, errors
            // on the first failure, and completes at once for an empty list.
            routeApiInterface.addReview(routeId, it)
        }

    /**
     * Runs only after a successful save and adds the my-routes, deleted-routes, folders and
     * on-device filters to the list refresher, with a fresh OnDevice filter each time.
     */
    private fun Completable.refreshRouteListsAfterSave() = doOnComplete {
        listRefresher.addFilters(
            RouteFilter.CategoryFilter.MyRoutes,
            RouteFilter.CategoryFilter.MyDeletedRoutes,
            RouteFilter.CategoryFilter.Folders,
            RouteFilter.CategoryFilter.OnDevice()
        )
    }

    /**
     * Adds the same four categories as after a save, triggered after a successful delete.
     */
    private fun Completable.refreshRouteLists() = doOnComplete {
        listRefresher.addFilters(
            RouteFilter.CategoryFilter.MyRoutes,
            RouteFilter.CategoryFilter.MyDeletedRoutes,
            RouteFilter.CategoryFilter.Folders,
            RouteFilter.CategoryFilter.OnDevice()
        )
    }
}
