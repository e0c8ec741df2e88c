/*
 * Declares route endpoints for Retrofit with RxJava 3. Reads return a Single of the wrapped model,
 * while writes that need no answer return a Completable that only signals success or failure.
 * Every path is keyed by the numeric route id, and the media calls add a media id as a second path
 * segment. Comments are fetched one page at a time through page and per_page query parameters, and
 * that result type carries metadata alongside the list.
 */
package api;

import com.welrebex.android.data.model.AddRouteComment;
import com.welrebex.android.data.model.AddRouteReview;
import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Media;
import com.welrebex.android.data.model.Report;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.data.model.RouteFeedback;
import com.welrebex.android.data.model.RouteThumbnail;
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

public interface RouteService {

    @GET("routes/{routeId}")
    @PremiumOnly
    Single<DataResult<Route>> getRoute(@Path("routeId") long routeId);

    @DELETE("routes/{routeId}")
    @PremiumOnly
    Completable deleteRoute(@Path("routeId") long routeId);

    @PATCH("routes/{routeId}")
    @PremiumOnly
    Completable updateRoute(@Path("routeId") long routeId, @Body Route route);

    @POST("routes/{routeId}/reviews")
    @PremiumOnly
    Completable addReview(@Path("routeId") long routeId, @Body AddRouteReview review);

    @POST("routes/{routeId}/comments")
    @PremiumOnly
    Completable addComment(@Path("routeId") long routeId, @Body AddRouteComment comment);

    @GET("routes/{routeId}/comments")
    @PremiumOnly
    Single<ListDataResultWithMeta<RouteFeedback>> getComments(@Path("routeId") long routeId, @Query("page") int page, @Query("per_page") int perPage);

    /**
     * The only method in this interface without PremiumOnly; it posts the thumbnail and returns a
     * RouteThumbnail wrapped in DataResult.
     */
    @POST("routes/{routeId}/thumbnail")
    Single<DataResult<RouteThumbnail>> uploadThumbnail(@Path("routeId") long routeId, @Body RouteThumbnail thumbnail);

    @POST("routes/{routeId}/report")
    @PremiumOnly
    Completable reportRoute(@Path("routeId") long routeId, @Body Report report);

    /**
     * Sent as multipart form data. The file part must carry its own form name and filename inside
     * MultipartBody.Part, while title and coordinates are named text parts, so the caller wraps
     * latitude and longitude as RequestBody values. The result is Media itself, not a DataResult.
     */
    @Multipart
    @POST("routes/{routeId}/media")
    @PremiumOnly
    Single<Media> uploadMedia(@Path("routeId") long routeId, @Part MultipartBody.Part file,
                           @Part("title") RequestBody title, @Part("latitude") RequestBody latitude, @Part("longitude") RequestBody longitude);

    @DELETE("routes/{routeId}/media/{mediaId}")
    @PremiumOnly
    Completable deleteMedia(@Path("routeId") long routeId, @Path("mediaId") long mediaId);

    @POST("routes/{routeId}/media/{mediaId}/report")
    @PremiumOnly
    Completable reportMedia(@Path("routeId") long routeId, @Path("mediaId") long mediaId, @Body Report report);

    /**
     * Unlike the other getters, the GPX export is wrapped in Response.
     */
    @GET("routes/{routeId}/export/gpx-track")
    @PremiumOnly
    Single<Response<ResponseBody>> getGpxTrack(@Path("routeId") long routeId);
}
