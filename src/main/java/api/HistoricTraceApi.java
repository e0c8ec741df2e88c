/*
 * Retrofit interface for recorded historic traces. It creates a trace from a recording and gets
 * its new id back, then lists or summarises traces by activity and date range. By trace id it can
 * read, patch, delete, export or convert a trace to a route, and attach thumbnails and media.
 * Dates are plain strings, so their format is whatever the caller builds. Every call is marked
 * @PremiumOnly.
 */
package api;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Media;
import com.welrebex.android.data.model.PostTraceToRoute;
import com.welrebex.android.data.model.RecordingHistoricTrace;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.data.model.RouteId;
import com.welrebex.android.data.model.RouteThumbnail;
import com.welrebex.android.data.remote.RouteStats;
import com.welrebex.android.data.remote.SearchFilters;

import java.util.List;
import java.util.Set;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HistoricTraceApi {
    @POST("historics")
    @PremiumOnly
    Single<DataResult<RouteId>> createTrace(@Body RecordingHistoricTrace trace);

    /**
     * A null activities set, startDate or endDate is omitted from the query, and the set becomes
     * one activities[] entry per id.
     */
    @GET("users/me/historics")
    @PremiumOnly
    Single<ListDataResultWithMeta<Route>> listTraces(
            @Query("activities[]") Set<Long> activities,
            @Query("start_date") String startDate,
            @Query("end_date") String endDate,
            @Query("page") int page,
            @Query("per_page") int perPage
    );

    /**
     * Takes a List rather than the Set used by listTraces, so duplicate ids are sent as duplicate
     * activities[] entries. No paging parameters are sent.
     */
    @GET("users/me/historic-stats")
    @PremiumOnly
    Single<DataResult<RouteStats>> getTraceStats(
            @Query("activities[]") List<Long> activities,
            @Query("start_date") String startDate,
            @Query("end_date") String endDate
    );

    @GET("users/me/historic-search-filters")
    @PremiumOnly
    Single<DataResult<SearchFilters>> getSearchFilters();

    @GET("historics/{traceId}")
    @PremiumOnly
    Single<DataResult<Route>> getTrace(@Path("traceId") long traceId);

    /**
     * The full Route object is the PATCH body, so its serialized fields decide what is sent.
     */
    @PATCH("historics/{traceId}")
    @PremiumOnly
    Completable updateTrace(@Path("traceId") long traceId, @Body Route trace);

    @DELETE("historics/{traceId}")
    @PremiumOnly
    Completable deleteTrace(@Path("traceId") long traceId);

    @POST("historics/{traceId}/route")
    @PremiumOnly
    Completable convertTraceToRoute(@Path("traceId") long traceId, @Body PostTraceToRoute body);

    /**
     * Returning the raw Response lets callers read the status and headers and stream the GPX body.
     * Unlike the other calls, a non-2xx status arrives as a Response instead of failing the
     * Single.
     */
    @GET("historics/{traceId}/export/gpx")
    @PremiumOnly
    Single<Response<ResponseBody>> exportGpx(@Path("traceId") long traceId);

    @DELETE("historics/{traceId}/media/{mediaId}")
    @PremiumOnly
    Completable deleteMedia(@Path("traceId") long traceId, @Path("mediaId") long mediaId);

    /**
     * The thumbnail is posted as a serialized body rather than multipart, unlike uploadMedia, and
     * the server answers with a RouteThumbnail.
     */
    @POST("historics/{traceId}/thumbnail")
    @PremiumOnly
    Single<DataResult<RouteThumbnail>> uploadThumbnail(@Path("traceId") long traceId, @Body RouteThumbnail body);

    /**
     * Each extra field is a separate RequestBody part with its own quoted name. The file part carries
     * no name in its annotation.
     */
    @Multipart
    @POST("historics/{traceId}/media")
    @PremiumOnly
    Single<Media> uploadMedia(
            @Path("traceId") long traceId,
            @Part MultipartBody.Part file,
            @Part("title") RequestBody title,
            @Part("latitude") RequestBody latitude,
            @Part("longitude") RequestBody longitude
    );
}
