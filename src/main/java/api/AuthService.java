/*
 * Declares the authentication HTTP endpoints for Retrofit as Kotlin suspend functions, so each
 * Java method takes a Continuation and returns Object, and Retrofit resolves every relative path
 * against the base URL of the instance that creates the service. Login, register and both refresh
 * calls yield DataResult<Token>. The refresh calls send the token in an Authorization header
 * instead of a body.
 */
package api;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.Token;
import com.welrebex.android.data.remote.Email;
import com.welrebex.android.data.remote.LoginBody;
import com.welrebex.android.data.remote.RegisterBody;
import com.welrebex.android.data.remote.Unique;

public interface AuthService {

    @POST("login")
    Object login(@Body LoginBody body, Continuation<? super DataResult<Token>> continuation);

    @GET("users/email-unique")
    Object checkEmailUnique(@Query("email") String email, Continuation<? super DataResult<Unique>> continuation);

    /**
     * The same refresh_token path is exposed as POST here and as GET in fetchRefreshToken; both
     * send the header value as given, so the caller supplies any scheme prefix.
     */
    @POST("refresh_token")
    Object refreshToken(@Header("Authorization") String authorization, Continuation<? super DataResult<Token>> continuation);

    @GET("refresh_token")
    Object fetchRefreshToken(@Header("Authorization") String authorization, Continuation<? super DataResult<Token>> continuation);

    /**
     * The provider fills the path placeholder; unlike login, the result is wrapped in Response.
     */
    @POST("auth/social/{provider}")
    Object socialLogin(@Path("provider") String provider, @Body LoginBody body, Continuation<? super Response<DataResult<Token>>> continuation);

    @POST("users")
    Object register(@Body RegisterBody body, Continuation<? super DataResult<Token>> continuation);

    /**
     * Completes with Unit rather than a DataResult.
     */
    @PATCH("users/me/password/recover")
    Object recoverPassword(@Body Email email, Continuation<? super Unit> continuation);
}
