/*
 * Builds the image-loading network stack. A client tagged with the ImageLoaderClient qualifier
 * carries the injected request and logging interceptors, and feeds a singleton Coil ImageLoader
 * through OkHttpClientSupplier. The loader keeps its disk cache under the app cache directory.
 * MemoryTrimCallback clears the loader's memory cache when the system reports certain
 * memory-pressure levels.
 */
package app.di2

import android.content.ComponentCallbacks2
import android.content.Context
import app.loadstate.TrimMemoryListener
import app.resources.R
import coil.ImageLoader
import coil.disk.DiskCache
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Фабрики сетевого клиента и загрузчика изображений.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @ImageLoaderClient
    fun provideOkHttpClient(
        httpLoggingInterceptor: HttpLoggingInterceptor,
        requestInterceptor: Interceptor,
    ): OkHttpClient {
        // The request interceptor is added first, so the logging interceptor sees each request
        // after it has been changed. The connect timeout is not set and keeps the OkHttp default.
        return OkHttpClient.Builder()
            .addInterceptor(requestInterceptor)
            .addInterceptor(httpLoggingInterceptor)
            .readTimeout(java.time.Duration.ofSeconds(20))
            .writeTimeout(java.time.Duration.ofSeconds(20))
            .build()
    }

    @Provides
    @Singleton
    fun provideImageLoader(
        @ApplicationContext context: Context,
        @ImageLoaderClient okHttpClient: OkHttpClient,
    ): ImageLoader {
        // Decode parallelism comes from an integer resource, so it can differ per resource
        // configuration.
        return ImageLoader.Builder(context)
            .okHttpClient(OkHttpClientSupplier(okHttpClient))
            .diskCache(
                DiskCache.Builder()
                    .directory(context.cacheDir.resolve("image_cache"))
                    .build()
            )
            .crossfade(true)
            .bitmapFactoryMaxParallelism(context.resources.getInteger(R.integer.MAX_PARALLEL_REQUESTS))
            .build()
    }

    /**
     * Реализация [TrimMemoryListener]: при некоторых уровнях нехватки памяти очищает кэш в памяти загрузчика изображений.
     */
    class MemoryTrimCallback @Inject constructor(private val imageLoader: ImageLoader) : TrimMemoryListener {
        override fun onTrimMemory(level: Int) {
            // Other levels, such as TRIM_MEMORY_RUNNING_LOW, leave the memory cache untouched.
            if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
                level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN ||
                level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
            ) {
                // memoryCache is null when the loader has no memory cache, and the safe call then
                // does nothing.
                imageLoader.memoryCache?.clear()
            }
        }
    }
}
