/*
 * Retrofit interface for the signed-in user's applications. It fetches their ids as a list result,
 * then addresses each one by id to update its redirect URL, delete it, or link a route or historic
 * trace to it. Every call is a relative path marked @PremiumOnly. The Single resolves once with
 * the id list, and the Completable calls complete without a body.
 */
package api;

import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.remote.RedirectUrlBody;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApplicationApi {
    @GET("users/me/application-ids")
    @PremiumOnly
    Single<ListDataResult<Long>> listApplicationIds();

    /**
     * Updating uses POST on the same path that deleteApplication hits with DELETE, and the
     * redirect URL travels as the serialized request body.
     */
    @POST("users/me/applications/{applicationId}")
    @PremiumOnly
    Completable updateApplication(@Path("applicationId") long applicationId, @Body RedirectUrlBody redirectUrl);

    @DELETE("users/me/applications/{applicationId}")
    @PremiumOnly
    Completable deleteApplication(@Path("applicationId") long applicationId);

    @POST("users/me/applications/{applicationId}/routes/{routeId}")
    @PremiumOnly
    Completable linkRoute(@Path("applicationId") long applicationId, @Path("routeId") long routeId);

    @POST("users/me/applications/{applicationId}/historics/{traceId}")
    @PremiumOnly
    Completable linkHistoric(@Path("applicationId") long applicationId, @Path("traceId") long traceId);
}
