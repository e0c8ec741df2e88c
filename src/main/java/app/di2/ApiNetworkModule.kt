package app.di2

import android.app.Application
import android.content.Context
import app.notifications.PreferencesHelper
import app.resources.StringResources
import app.util.AppConfig
import app.util.InstantAdapter
import api.hasMarkerAnnotation
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.welrebex.android.data.model.CredentialsProvider
import com.welrebex.android.data.model.RouteActivityId
import com.welrebex.android.data.remote.SocialNetwork
import com.welrebex.android.data.repository.TokenRepository
import com.welrebex.android.data.repository.UserRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.Type
import java.time.Duration
import java.time.Instant
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.Route
import okhttp3.logging.HttpLoggingInterceptor
import androidx.core.os.LocaleListCompat
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

@Module
@InstallIn(SingletonComponent::class)
object ApiNetworkModule {

    // One cache for every client made here: OkHttp's caches must not share a directory (two of them
    // delete each other's unfinished entries, and a response then fails to read).
    @Provides
    @Singleton
    fun provideCache(application: Application): Cache {
        val cacheDir = application.getCacheDir()
        // The cap is 20 * 1024 * 1024 = 20,971,520 bytes (20 MiB); past it OkHttp evicts the least
        // recently used entries.
        return Cache(cacheDir, (20 * 1024 * 1024).toLong())
    }

    @Provides
    @UnauthenticatedClient
    fun provideUnauthenticatedClient(httpLoggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
        // This client has no cache, authenticator or request interceptor, so URLs are sent as
        // given and no app, language or Authorization headers are added.
        return OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .connectTimeout(Duration.ofSeconds(4))
            .readTimeout(Duration.ofSeconds(20))
            .writeTimeout(Duration.ofSeconds(20))
            .dispatcher(Dispatcher().apply {
                // The dispatcher limits are raised so up to 100 calls run at once, and all of them
                // may go to a single host.
                maxRequests = 100
                maxRequestsPerHost = 100
            })
            .build()
    }

    @Provides
    fun provideGson(
        instantAdapter: InstantAdapter,
        routeActivityIdSerializer: RouteActivityId.RouteActivityIdSerializer,
        routeActivityIdDeSerializer: RouteActivityId.RouteActivityIdDeserializer
    ): Gson {
        // With LOWER_CASE_WITH_UNDERSCORES, a field named accessToken maps to the JSON key
        // access_token. serializeSpecialFloatingPointValues writes NaN and Infinity instead of
        // making serialization throw.
        return GsonBuilder()
            .serializeSpecialFloatingPointValues()
            .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .addSerializationExclusionStrategy(
                object : ExclusionStrategy {
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        // This strategy is added for serialization only, so a field annotated with
                        // RuntimeMarker is left out of request JSON but is still read from a
                        // response.
                        return f.getAnnotation(RuntimeMarker::class.java) != null
                    }

                    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                        // Exclusion works per field only; no class is skipped as a whole.
                        return false
                    }
                })
            .registerTypeAdapter(Instant::class.java, instantAdapter)
            .registerTypeAdapter(RouteActivityId::class.java, routeActivityIdSerializer)
            .registerTypeAdapter(RouteActivityId::class.java, routeActivityIdDeSerializer)
            .create()
    }

    @Provides
    fun provideGsonConverterFactory(gson: Gson): GsonConverterFactory {
        return GsonConverterFactory.create(gson)
    }

    @Provides
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        // Level NONE makes both clients log nothing even though the interceptor is installed;
        // changing the level here changes both clients.
        return HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
    }

    @Provides
    fun provideNullOrEmptyConverterFactory(): Converter.Factory {
        // provideRetrofit registers this factory ahead of Gson, so Retrofit asks it first for
        // every response type, and it always returns a converter.
        return object : Converter.Factory() {
            override fun responseBodyConverter(
                type: Type,
                annotations: Array<Annotation>,
                retrofit: Retrofit
            ): Converter<ResponseBody, Any>? {
                // nextResponseBodyConverter skips this factory and returns the next one that can
                // handle the type, which is the Gson converter in provideRetrofit.
                val delegate: Converter<ResponseBody, Any> =
                    retrofit.nextResponseBodyConverter(this, type, annotations)
                // A body whose length is exactly 0 yields null without parsing. An unknown length
                // (-1) still goes to the delegate.
                return Converter { body ->
                    if (body.contentLength() == 0L) null else delegate.convert(
                        body
                    )
                }
            }
        }
    }

    /**
     * Rewrites each request of the main client. It copies the request with the real server URL and
     * the standard headers, adds the bearer token for annotated requests, then passes the copy
     * down the chain.
     */
    private fun intercept(
        preferencesHelper: PreferencesHelper,
        context: Context,
        crashlytics: FirebaseCrashlytics,
        tokenRepository: Provider<TokenRepository>,
        chain: Interceptor.Chain
    ): Response {
        val request = chain.request()

        val originalUrl = request.url
        val requestBuilder = request.newBuilder()

        requestBuilder
            .url(originalUrl.toString().replace("https://root/", preferencesHelper.findSelectedServer().url).toHttpUrl())
            .header("X-App-Version", AppConfig.appVersion)
            .header("X-App-System", "android")

        // X-Language comes from a string resource, so it follows the app's resolved resources
        // rather than the device locale list used for Accept-Language.
        val dataLanguage = context.getString(StringResources.language)
        requestBuilder
            .header("X-Language", dataLanguage)
            .header("Accept", "application/json")

        val prevLang = request.header("Accept-Language")
        // A caller's own Accept-Language is kept. Otherwise the default locales are joined, e.g.
        // en-US and de-DE give "en-US, de-DE".
        if (prevLang.isNullOrBlank()) {
            val locs = LocaleListCompat.getDefault()
            requestBuilder.header(
                "Accept-Language",
                (0 until locs.size()).mapNotNull { locs.get(it) }.joinToString(", ") { it.toLanguageTag() }
            )
        }

        // Only annotated requests get a token; the authenticator also ignores requests without the
        // marker.
        if (request.hasMarkerAnnotation()) {
            try {
                // runBlocking holds this OkHttp thread until the repository returns, so a slow
                // token source delays the call itself.
                val accessToken = runBlocking { tokenRepository.get().asyncData().accessToken }
                if (accessToken.isNotBlank()) {
                    requestBuilder.header("Authorization", "Bearer $accessToken")
                }
            } catch (e: Exception) {
                // A failure while fetching the token is only printed. The request still goes out
                // without Authorization, and a 401 reply then reaches the authenticator.
                e.printStackTrace()
            }
        }

        return try {
            val proceed = chain.proceed(requestBuilder.build())
            proceed
        } catch (e: HttpException) {
            crashlytics.log("RetrofitException url=${chain.request().url}, code=${e.code()}, message=${e.message()}")
            crashlytics.recordException(e)
            throw e
        }
    }

    @Provides
    fun provideRequestInterceptor(
        tokenRepository: Provider<TokenRepository>,
        preferencesHelper: PreferencesHelper,
        crashlytics: FirebaseCrashlytics,
        @ApplicationContext context: Context
    ): Interceptor {
        // tokenRepository is a Provider, so the repository is resolved when a request needs it
        // rather than when the interceptor is built.
        return Interceptor { chain ->
            intercept(preferencesHelper, context, crashlytics, tokenRepository, chain)
        }
    }

    @Provides
    fun provideOkHttpClient(
        cache: Cache,
        authenticator: Authenticator,
        requestInterceptor: Interceptor,
        httpLoggingInterceptor: HttpLoggingInterceptor
    ): OkHttpClient {
        // requestInterceptor runs before the logging interceptor, so logs would show the rewritten
        // URL and headers. Both are application interceptors, so the cache and the authenticator's
        // retry see the already rewritten request, and a retry only needs its Authorization header
        // replaced.
        return OkHttpClient.Builder()
            .cache(cache)
            .authenticator(authenticator)
            .addInterceptor(requestInterceptor)
            .addInterceptor(httpLoggingInterceptor)
            .connectTimeout(Duration.ofSeconds(4))
            .readTimeout(Duration.ofSeconds(20))
            .writeTimeout(Duration.ofSeconds(20))
            .build()
    }

    @Provides
    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        rxJava3CallAdapterFactory: RxJava3CallAdapterFactory,
        nullOrEmptyConverterFactory: Converter.Factory,
        gsonConverterFactory: GsonConverterFactory
    ): Retrofit {
        // Converter factories are tried in order, so the null-or-empty wrapper must stay before
        // Gson.
        return Retrofit.Builder()
            .client(okHttpClient)
            .addCallAdapterFactory(rxJava3CallAdapterFactory)
            .addConverterFactory(nullOrEmptyConverterFactory)
            .addConverterFactory(gsonConverterFactory)
            .baseUrl("https://root/")
            .build()
    }

    @Provides
    fun provideRxJava3CallAdapterFactory(): RxJava3CallAdapterFactory {
        // Calls are subscribed on the io scheduler, so the returned reactive types do their
        // network work off the calling thread.
        return RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io())
    }

    @Provides
    fun provideAuthenticator(
        tokenRepository: Provider<TokenRepository>,
        userRepository: Provider<UserRepository>,
        preferencesHelper: PreferencesHelper
    ): Authenticator {
        // OkHttp calls this on a 401 response. Returning a request retries with it; returning null
        // hands the 401 back to the caller.
        return Authenticator { route: Route?, response: Response ->

            val originalRequest = response.request
            val hasMarkerAnnotation = originalRequest.hasMarkerAnnotation()
            if (!hasMarkerAnnotation) return@Authenticator null

            var requestBuilder: Request? = null

            // Both values are read before taking the lock. The token read here is compared later
            // with the current one to tell whether another thread has already refreshed it.
            val previousAccessToken = tokenRepository.get().data?.accessToken
            val previousSavedCreds = preferencesHelper.credentials

            // With neither a token nor saved credentials there is nothing to retry with. The user
            // data is cleared, any error from clearing is ignored, and blockingAwait waits for the
            // clear on this thread.
            if (previousAccessToken == null && previousSavedCreds == null) {
                // 401 без токена…
                userRepository.get().clear().onErrorComplete().blockingAwait()
                return@Authenticator null
            }

            // Inside this lambda, this is the ApiNetworkModule object, so every authenticator
            // built here shares one lock and concurrent 401s refresh or log in one at a time.
            synchronized(this) {

                if (previousAccessToken != null && previousAccessToken.isNotBlank()) {
                    // If the stored token still equals the one read before locking, no one has
                    // refreshed it yet, so this thread refreshes it from the server; otherwise the
                    // newer token is reused. Example: two calls fail with token A; the first
                    // refreshes to B, and the second then sees B and retries with it without
                    // refreshing again.
                    val accessToken = if (previousAccessToken == tokenRepository.get().data?.accessToken) {
                        try {
                            runBlocking { tokenRepository.get().refreshFromRemote().accessToken }
                        } catch (e: Exception) {
                            // A failed refresh leaves requestBuilder null, so the 401 is returned
                            // to the caller.
                            Timber.e(e)
                            null
                        }
                    } else {
                        tokenRepository.get().data?.accessToken
                    }

                    if (accessToken != null) {
                        requestBuilder = originalRequest
                            .newBuilder()
                            .header("Authorization", "Bearer $accessToken")
                            .build()
                    }
                } else if (previousSavedCreds != null) {
                    // Токена ещё нет → попробуем залогиниться сохранёнными кредами
                    val tmpAccessToken = tokenRepository.get().data?.accessToken
                    // The token is read again under the lock: if another thread logged in
                    // meanwhile, its token is reused instead of logging in again.
                    if (tmpAccessToken == null) {
                        val loginAccess = try {
                            runBlocking {
                                // The social provider sends the saved key to loginSocial; every
                                // other provider logs in with id and key as a password login.
                                when (previousSavedCreds.provider) {
                                    CredentialsProvider.FACEBOOK ->
                                        tokenRepository.get().loginSocial(SocialNetwork.FACEBOOK, previousSavedCreds.key)
                                    else ->
                                        tokenRepository.get().loginPassword(previousSavedCreds.id, previousSavedCreds.key)
                                }.accessToken
                            }
                        } catch (e: Exception) {
                            Timber.e(e); null
                        }

                        if (loginAccess != null) {
                            requestBuilder = originalRequest
                                .newBuilder()
                                .header("Authorization", "Bearer $loginAccess")
                                .build()
                        }
                    } else {
                        val accessToken = tokenRepository.get().data?.accessToken
                        if (accessToken != null) {
                            requestBuilder = originalRequest
                                .newBuilder()
                                .header("Authorization", "Bearer $accessToken")
                                .build()
                        }
                    }
                }
            }

            // The result is still null when no token could be obtained, which makes OkHttp stop
            // and deliver the 401.
            return@Authenticator requestBuilder
        }
    }
}
