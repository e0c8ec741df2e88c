/*
 * Provides Rx-wrapped access to historic traces, combining the remote trace API with recordings
 * stored on the device. getRouteStats and getRoutePage merge server results with routes rebuilt by
 * loadLocalTraces, and the same category and date filters apply to both. Calls that change data
 * (delete, update, save, convert) notify listRefresher only after the server call succeeds, so
 * list screens reload. saveHistoricTrace also queues photo uploads through WorkManager and may
 * record a review-prompt launch. The nested mapper objects unwrap DataResult envelopes or enrich
 * routes inside map steps.
 */
package api

import androidx.work.WorkManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.zipWith
import io.reactivex.rxjava3.schedulers.Schedulers
import app.loadstate.CategoryFilterSet
import app.database.dao.RecordingJsonDao
import app.monetization.ReviewPrompter
import app.util.enqueuePhotoUploads
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.welrebex.android.data.model.DataResult
import com.welrebex.android.data.model.ListDataResultWithMeta
import com.welrebex.android.data.model.PostTraceToRoute
import com.welrebex.android.data.model.RecordingHistoricTrace
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteId
import com.welrebex.android.data.model.RouteThumbnail
import com.welrebex.android.data.model.RouteThumbnailShape
import com.welrebex.android.data.model.RouteThumbnailSize
import com.welrebex.android.data.model.RouteType
import com.welrebex.android.data.remote.ConfigPoiResult
import com.welrebex.android.data.remote.RouteStats
import com.welrebex.android.data.remote.SearchFilters
import com.welrebex.android.data.repository.ConfigPoiRepository
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.ui.base.fragment.Period
import com.welrebex.android.ui.base.fragment.RouteFilter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import kotlin.math.roundToLong
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton scope means every injection site shares this instance and its collaborators.
 */
@Singleton
class TraceRepository @Inject constructor(
        private val configRepository: ConfigRepository,
        private val configPoiRepository: ConfigPoiRepository,
        private val traceApiInterface: HistoricTraceApi,
        private val recordingDao: RecordingJsonDao,
        private val workManager: WorkManager,
        private val reviewLauncher: ReviewPrompter,
        private val listRefresher: CategoryFilterSet,
        private val gson: Gson,
) {

    /**
     * addMyTraces runs only when the delete completes; an error skips the refresh and reaches the
     * subscriber.
     */
    fun deleteTrace(id: Long): Completable = traceApiInterface.deleteTrace(id)
            .doOnComplete { listRefresher.addMyTraces() }

    fun linkTraceToRoute(traceId: Long, mediaId: Long): Completable {
        return traceApiInterface.deleteMedia(traceId, mediaId)
    }

    /**
     * Sends a RouteThumbnail whose first field is null and which carries only the requested shape
     * and size, then returns the data of the response.
     */
    fun getRouteThumbnail(
            traceId: Long,
            shape: RouteThumbnailShape,
            size: RouteThumbnailSize,
    ) = traceApiInterface.uploadThumbnail(traceId,
            RouteThumbnail(null, shape, size))
            .map(RouteThumbnailMapper::extractThumbnail)

    fun getTraceGpx(traceId: Long) = traceApiInterface.exportGpx(traceId)

    fun getSearchFilters(): Single<SearchFilters> {
        return traceApiInterface.getSearchFilters()
                .map(SearchFiltersMapper::extractSearchFilters)
    }

    /**
     * Server and local totals are combined with zipWith, so the Single emits only after both
     * succeed and fails if either fails.
     */
    fun getRouteStats(
            categoryIds: Set<Long>?,
            dateMin: LocalDate?,
            dateMax: LocalDate?,
    ): Single<RouteStats> {
        // Dates go to the server as LocalDate.toString (ISO yyyy-MM-dd), and null bounds stay
        // null. Local sums are added as Doubles with null values counted as 0 and rounded once per
        // field, so local lengths 1.4 and 1.3 add 3, not 2. The period is always set to
        // CustomRange, even when both bounds are null.
        return traceApiInterface.getTraceStats(
                categoryIds?.toList(),
                dateMin?.toString(),
                dateMax?.toString(),
        )
                .zipWith(loadLocalTraces(categoryIds, dateMin, dateMax))
                .map {
                    (result, localRoutes) ->
                    result.data.copy(period = Period.CustomRange(dateMin, dateMax),
                            nbHistoric = result.data.nbHistoric + localRoutes.size,
                            sumDuration = result.data.sumDuration +
                                    localRoutes.sumOf { route -> route.duration?.toDouble() ?: 0.0 }
                                            .roundToLong(),
                            sumLength = result.data.sumLength +
                                    localRoutes.sumOf { route -> route.length?.toDouble() ?: 0.0 }
                                            .roundToLong(),
                            sumAscent = result.data.sumAscent +
                                    localRoutes.sumOf { route ->
                                        route.elevation?.ascent?.toDouble() ?: 0.0
                                    }
                                            .roundToLong(),
                            sumDescent = result.data.sumDescent +
                                    localRoutes.sumOf { route ->
                                        route.elevation?.descent?.toDouble() ?: 0.0
                                    }
                                            .roundToLong())
                }
    }

    /**
     * The trace and the POI configuration are zipped, so both requests must succeed before
     * RouteWithPoiMapper can fill in POI symbols.
     */
    fun getRouteDetails(traceId: Long): Single<Route> {
        return traceApiInterface.getTrace(traceId)
                .zipWith(configPoiRepository.asyncData)
                .map(RouteWithPoiMapper::mapRoute)
    }

    fun getRoutePage(
            categoryIds: Set<Long>?,
            dateMin: LocalDate?, dateMax: LocalDate?,
            page: Int, pageSize: Int,
    ): Single<ListDataResultWithMeta<Route>> {
        // Local traces are only prepended to the first page.
        val initialRoutesSingle = if (page == 1) {
            // Local recordings use the same filters as the server query, so page 1 shows one
            // consistent set.
            loadLocalTraces(categoryIds, dateMin, dateMax)
        } else {
            // Later pages use an already-completed empty list, so the server call is not delayed
            // by a database read.
            Single.just(emptyList())
        }
        // Server rows are marked TRACE. For example, with a server total of 40 and 3 matching
        // local traces, page 1 returns 3 local rows followed by pageSize server rows, and the
        // total is 43. Later pages return the server's rows unchanged.
        return initialRoutesSingle.flatMap { initialRoutes ->
            traceApiInterface.listTraces(
                    categoryIds,
                    dateMin?.toString(),
                    dateMax?.toString(),
                    page,
                    pageSize
            ).map { result ->
                result.copy(data = result.data.map { route ->
                    route.copy(type = RouteType.TRACE)
                }.toMutableList().also {
                    // Local traces go before the server rows. The reported total is the server's
                    // overall total plus the local ones.
                    it.addAll(0, initialRoutes)
                },
                        meta = result.meta.copy(
                                total = result.meta.total + initialRoutes.size))
            }
        }
    }

    // Routes built from locally stored recordings, newest first; recordings that fail to parse are skipped.
    private fun loadLocalTraces(categoryIds: Set<Long>? = null,
                                startDate: LocalDate? = null,
                                endDate: LocalDate? = null,
    ): Single<List<Route>> {
        // subscribeOn(io) moves the DAO read off the subscribing thread.
        return recordingDao.fetchAllSingle()
                .subscribeOn(Schedulers.io())
                .map {
                    // Each stored JSON row becomes a Route whose id is the database row id, not
                    // any id inside the JSON.
                    it.mapNotNull { json ->
                        try {
                            gson.fromJson(json.json, RecordingHistoricTrace::class.java)
                                    .toRoute()
                                    .copy(id = json.id, type = RouteType.TRACE)
                        } catch (e: JsonParseException) {
                            // Only JsonParseException is swallowed. Any other exception thrown in
                            // this map fails the whole Single.
                            null
                        }
                    }
                }
                .map {
                    // A null or empty set keeps every route. Otherwise a route with no activity is
                    // dropped, because a null id is not in the set.
                    it.filter { route ->
                        categoryIds.isNullOrEmpty() || route.activity?.id in categoryIds
                    }
                }
                .map {
                    // Recordings without createdAt are always excluded, even when no date bounds
                    // are given.
                    it.filter { route ->
                        val recordingStart = route.createdAt
                                ?: return@filter false
                        // Missing bounds become LocalDateTime.MIN or MAX, so an absent start or
                        // end leaves that side open.
                        val rangeStart = startDate?.atStartOfDay() ?: LocalDateTime.MIN
                        // The end bound is the end of endDate: the whole end day counts, as on the backend.
                        val rangeEnd = endDate?.atTime(LocalTime.MAX) ?: LocalDateTime.MAX
                        // The recording's own time zone decides which day it falls on. A start at
                        // 23:30 UTC in a UTC+2 zone reads as 01:30 on the next day, so it is
                        // counted for that next day. The device zone is used when none is stored.
                        val zoneId = route.timeZone?.let(ZoneId::of)
                                ?: ZoneId.systemDefault()
                        val localDateTime = LocalDateTime.ofInstant(recordingStart, zoneId)
                        localDateTime in rangeStart..rangeEnd
                    }
                }
                .map {
                    // createdAt is never null here, because the date filter removed those routes.
                    it.sortedByDescending { route -> route.createdAt }
                }
    }

    /**
     * The list refresh happens only after the update completes.
     */
    fun updateTrace(trace: Route): Completable = traceApiInterface.updateTrace(
            trace.id ?: 0,
            trace,
    ).doOnComplete { listRefresher.addMyTraces() }

    fun saveHistoricTrace(trace: RecordingHistoricTrace): Single<RouteId> {
        return traceApiInterface.createTrace(trace)
                .map(RouteIdMapper::extractRouteId)
                .doOnSuccess {
                    listRefresher.addMyTraces()
                    // routeId falls back to 0L when the response has none. When
                    // enqueuePhotoUploads returns null, nothing is enqueued.
                    trace.photos.enqueuePhotoUploads(
                            workManager = workManager,
                            routeId = it.routeId ?: 0L,
                            isTrace = true,
                            routeName = trace.name,
                            ) ?.enqueue()

                    val historicDurationInSecond = trace.durationInSecond
                    // A missing config yields Int.MAX_VALUE, and since the check is strictly
                    // greater, no launch is recorded then. With a threshold of 600, a 601-second
                    // trace records a launch and a 600-second one does not.
                    val historicDurationInSecondThreshold = configRepository.data
                            ?.appRating?.historicDurationInSecond ?: Int.MAX_VALUE
                    if (historicDurationInSecond > historicDurationInSecondThreshold) {
                        reviewLauncher.recordLaunch()
                    }
                }
    }

    fun uploadTraceImage(traceId: Long,
                         media: ByteArray,
                         caption: String?,
                         latitude: Double?,
                         longitude: Double?,
    ): Single<*> {
        // The file name is the current epoch milliseconds with a .jpg suffix.
        val imageTitle = "${System.currentTimeMillis()}.jpg"
        // The whole byte array, from offset 0 to its full size, is sent as image/jpeg in the
        // multipart part named image.
        val requestBody = media.toRequestBody("image/jpeg".toMediaType(), 0, media.size)
        val imageRequestBody = MultipartBody.Part.createFormData(
                "image", imageTitle, requestBody)
        // The caption, latitude and longitude are sent as plain string bodies, and each stays null
        // when not supplied.
        val captionRequestBody = caption?.toRequestBody()
        val latitudeRequestBody = latitude?.toString()?.toRequestBody()
        val longitudeRequestBody = longitude?.toString()?.toRequestBody()

        return traceApiInterface.uploadMedia(
                traceId,
                imageRequestBody,
                captionRequestBody,
                latitudeRequestBody,
                longitudeRequestBody,
        )
    }

    fun postTraceToRoute(traceId: Long, postTraceToRoute: PostTraceToRoute): Completable {
        return traceApiInterface.convertTraceToRoute(
                traceId,
                postTraceToRoute.copy(name = postTraceToRoute.name.take(50)),
                )
                .doOnComplete { listRefresher.addFilters(RouteFilter.CategoryFilter.MyRoutes) }
    }

    /**
     * Unwraps the thumbnail from its response envelope for use in a map step.
     */
    object RouteThumbnailMapper {
        fun extractThumbnail(it: DataResult<RouteThumbnail>) = it.data
    }

    /**
     * Unwraps the search filters from their response envelope.
     */
    object SearchFiltersMapper {
        fun extractSearchFilters(it: DataResult<SearchFilters>) = it.data
    }

    /**
     * Unwraps the created route id from its response envelope.
     */
    object RouteIdMapper {
        fun extractRouteId(it: DataResult<RouteId>) = it.data
    }

    /**
     * Fills in POI symbol data on a route by using the zipped POI configuration.
     */
    object RouteWithPoiMapper {
        /**
         * For each POI, a missing symbolId is taken from its poiSymbol. A missing poiSymbol is
         * looked up by the POI's own symbolId across every configured symbol group. If both are
         * null, both stay null. A null poiList stays null, and the route type is forced to TRACE.
         */
        fun mapRoute(pair: Pair<DataResult<Route>, ConfigPoiResult>): Route {
            val (result, poiConfig) = pair

            return result.data.copy(
                    type = RouteType.TRACE,
                    poiList = result.data.poiList?.map { poi ->
                        poi.copy(
                                symbolId = poi.symbolId ?: poi.poiSymbol?.id,
                                poiSymbol = poi.poiSymbol ?: poiConfig.data
                                        .flatMap { it.symbols }
                                        .find { it.id == poi.symbolId },
                        )
                    },
            )
        }
    }
}
