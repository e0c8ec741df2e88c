package app.di2

import javax.inject.Qualifier

/** ApiNetworkModule's OkHttpClient without cache or authenticator, for bulk tile downloads. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UnauthenticatedClient

/** NetworkModule's OkHttpClient that the image loader fetches with. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ImageLoaderClient
