/*
 * Retrofit interface for the signed-in account. It reads the user, capabilities, newsletters and
 * onboarding stats, patches profile data and opens sessions. It also deletes, restores or logs out
 * the account. Most calls return Rx types and are marked @PremiumOnly, while acceptTerms is a
 * Kotlin suspend function seen from Java. logout is the only unmarked call and takes its
 * Authorization header as an argument.
 */
package api;

import com.welrebex.android.data.model.Capabilities;
import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.PatchUser;
import com.welrebex.android.data.model.User;
import com.welrebex.android.data.model.UserNewsletters;
import com.welrebex.android.data.model.UserOnboardingStats;
import com.welrebex.android.data.remote.Session;
import com.welrebex.android.data.remote.TestParsingUser;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;

public interface UserApi {
    @GET("users/me")
    @PremiumOnly
    Single<DataResult<User>> getUser();

    /**
     * Accepts the terms; suspending call.
     */
    @POST("users/me/accept-terms")
    @PremiumOnly
    Object acceptTerms(Continuation<? super Unit> continuation);

    @PATCH("users/me")
    @PremiumOnly
    Completable patchUser(@Body PatchUser user);

    /**
     * patchNewsletters and patchActivities send the same PatchUser type as patchUser, each to its
     * own sub-path.
     */
    @PATCH("users/me/newsletters")
    @PremiumOnly
    Completable patchNewsletters(@Body PatchUser user);

    @PATCH("users/me/activities")
    @PremiumOnly
    Completable patchActivities(@Body PatchUser user);

    /**
     * This is the same GET users/me as getUser, parsed into a different model. Each call is a
     * separate request.
     */
    @GET("users/me")
    @PremiumOnly
    Single<DataResult<TestParsingUser>> getTestParsingUser();

    @POST("users/me/sessions")
    @PremiumOnly
    Completable createSession(@Body Session session);

    @GET("users/me/newsletters")
    @PremiumOnly
    Single<DataResult<UserNewsletters>> getNewsletters();

    @GET("users/me/onboarding-stats")
    @PremiumOnly
    Single<DataResult<UserOnboardingStats>> getOnboardingStats();

    @GET("users/me/cap")
    @PremiumOnly
    Single<DataResult<Capabilities>> getCapabilities();

    /**
     * The Authorization header value is supplied per call here rather than fixed in the interface.
     */
    @POST("logout")
    Completable logout(@Header("Authorization") String auth);

    @DELETE("users/me")
    @PremiumOnly
    Completable deleteAccount();

    @PATCH("users/me/restore")
    @PremiumOnly
    Completable restoreAccount();

    @POST("users/me/email-confirmation")
    @PremiumOnly
    Completable resendEmailConfirmation();
}
