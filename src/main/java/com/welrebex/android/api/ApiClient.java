/*
 * Builds one shared Retrofit client whose service interfaces all target a placeholder base URL; an
 * OkHttp interceptor rewrites each request to the API URL from Constants and adds a language
 * header and, when a stored user has a non-empty token, a bearer Authorization header. The six
 * service interfaces are created once in the constructor and handed out by getters. Response
 * bodies pass through NullOnEmptyConverterFactory before Gson, and getErrorGsonConverter reuses
 * that same chain to turn error bodies into ErrorResult.
 */
package com.welrebex.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.welrebex.android.api.models.ErrorResult;
import com.welrebex.android.api.models.user.UserLogin;
import com.welrebex.android.api.services.ConfigApiInterface;
import com.welrebex.android.api.services.PoiApiInterface;
import com.welrebex.android.api.services.RouteApiInterface;
import com.welrebex.android.api.services.RunApiInterface;
import com.welrebex.android.api.services.RxApiInterface;
import com.welrebex.android.api.services.UserApiInterface;
import com.welrebex.android.utils.Constants;
import com.welrebex.android.utils.UserUtils;

import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Volatile so the double-checked locking in getClient publishes a fully built client to other
     * threads.
     */
    private static volatile ApiClient INSTANCE = null;

    private Retrofit retrofit;

    private UserApiInterface userApiInterface;

    private RunApiInterface runApiInterface;

    private RouteApiInterface routeApiInterface;

    private PoiApiInterface poiApiInterface;

    private ConfigApiInterface configApiInterface;

    private RxApiInterface rxApiInterface;

    private ApiClient(final Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(10, TimeUnit.SECONDS);
        httpClient.connectTimeout(10, TimeUnit.SECONDS);
        httpClient.writeTimeout(60, TimeUnit.SECONDS);
        // Runs on every request, so the language, API URL and token are read fresh each time and a
        // login or logout takes effect without rebuilding the client.
        httpClient.addInterceptor(chain -> {
            Request original = chain.request();

            Request.Builder builder = original.newBuilder();

            String s = original.url().url().toString();

            // Request customization: add request headers

            builder.addHeader("x-language", context.getResources().getConfiguration().locale.getLanguage());

            // Swaps the placeholder prefix for the configured API URL, so a request for routes/5
            // goes to that URL followed by routes/5; if the result does not parse, HttpUrl.parse
            // gives null and the request keeps its placeholder URL.
            HttpUrl url = HttpUrl.parse(s.replace("http://root/", Constants.getApiUrl(context)));
            if (url != null) {
                builder.url(url);
            }

            UserLogin user = UserUtils.getInstance(context).getUser();
            if (user != null) {
                String token = user.getAccessToken();
                if (!TextUtils.isEmpty(token)) {
                    // header() replaces any Authorization value already set, whereas addHeader
                    // above appends.
                    builder.header("Authorization", "Bearer " + token);
                    builder.method(original.method(), original.body());
                }
            }

            Request request = builder.build();
            return chain.proceed(request);
        });

        // Converter factories are tried in order, so the null-on-empty converter must come before
        // Gson; Gson accepts every type and, placed first, would leave the empty-body check
        // unreached. The RxJava adapter subscribes calls on the io scheduler.
        retrofit = new Retrofit.Builder().baseUrl("http://root/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        configApiInterface = retrofit.create(ConfigApiInterface.class);

        poiApiInterface = retrofit.create(PoiApiInterface.class);

        routeApiInterface = retrofit.create(RouteApiInterface.class);

        runApiInterface = retrofit.create(RunApiInterface.class);

        userApiInterface = retrofit.create(UserApiInterface.class);

        rxApiInterface = retrofit.create(RxApiInterface.class);
    }

    /**
     * Lazily creates the single client; only the first caller's context is kept, and contexts
     * passed on later calls are ignored.
     */
    public static ApiClient getClient(final Context context) {
        if (INSTANCE == null) {
            synchronized (ApiClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ApiClient(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Parses error bodies with the client's own converter chain, so an empty body yields null
     * instead of an ErrorResult.
     */
    public Converter<ResponseBody, ErrorResult> getErrorGsonConverter() {
        return retrofit.responseBodyConverter(ErrorResult.class, new Annotation[0]);
    }

    public UserApiInterface getUserApiInterface() {
        return this.userApiInterface;
    }

    public RunApiInterface getRunApiInterface() {
        return this.runApiInterface;
    }

    public RouteApiInterface getRouteApiInterface() {
        return this.routeApiInterface;
    }

    public PoiApiInterface getPoiApiInterface() {
        return this.poiApiInterface;
    }

    public ConfigApiInterface getConfigApiInterface() {
        return this.configApiInterface;
    }

    public RxApiInterface getRxApiInterface() {
        return this.rxApiInterface;
    }

    /**
     * Wraps the next converter so a body declaring a content length of zero converts to null; a
     * length of -1, meaning unknown, still goes to the delegate.
     */
    private static class NullOnEmptyConverterFactory extends Converter.Factory {

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
            return body -> {
                if (body.contentLength() == 0L) {
                    return null;
                }
                return delegate.convert(body);
            };
        }
    }
}
