/*
 * Binds the app's Retrofit endpoint interfaces, its Room database and DAOs, the content resolver
 * and a server list into the application-wide Hilt graph. Every endpoint provider turns the one
 * injected Retrofit into a typed client with create, so all endpoints share that instance's base
 * URL and HTTP setup. Each DAO is read off the single WelreBexDatabase. Scoping varies: only the
 * auth service, content resolver and database are cached for the component, while the rest are
 * rebuilt on each injection.
 */
package app.di2

import android.content.ContentResolver
import android.content.Context
import androidx.room.Room
import app.database.dao.DownloadDao
import app.database.dao.MapTileDao
import app.database.dao.RecordingJsonDao
import app.database.dao.UserDao
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrebex.android.R
import com.welrebex.android.data.local.database.WelreBexDatabase
import com.welrebex.android.data.model.Server
import api.ApplicationApi
import api.AuthService
import api.DeviceApi
import api.DownloadService
import api.FolderApi
import api.GeocodeSearchApi
import api.HistoricTraceApi
import api.LiveTrackingService
import api.PassService
import api.RouteApi
import api.RouteService
import api.RoutingService
import api.SettingsService
import api.SubscriptionService
import api.TileProviderApi
import api.UserApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    /**
     * Scoped, so every consumer of AuthService shares one Retrofit proxy, unlike the unscoped
     * endpoint providers below.
     */
    @Provides
    @Singleton
    fun provideAuthService(retrofit: Retrofit): AuthService {
        return retrofit.create(AuthService::class.java)
    }

    @Provides
    @Singleton
    fun provideContentResolver(@ApplicationContext context: Context): ContentResolver =
        context.contentResolver

    /**
     * Room opens the file named welrebex lazily, on first access, and only the 3-to-4 migration is
     * registered, so a stored file whose upgrade needs any other step makes Room throw when it is
     * opened.
     */
    @Singleton
    @Provides
    fun provideDatabase(@ApplicationContext context: Context): WelreBexDatabase =
        Room.databaseBuilder(context, WelreBexDatabase::class.java, "welrebex")
            .addMigrations(WelreBexDatabase.migration3To4)
            .build()

    @Provides
    fun provideRoutingService(retrofit: Retrofit): RoutingService {
        return retrofit.create(RoutingService::class.java)
    }

    /**
     * Unscoped, so the raw servers resource is reopened and reparsed on every injection of
     * Array<Server>.
     */
    @Provides
    fun provideServers(
        @ApplicationContext context: Context,
        gson: Gson,
    ): Array<Server> {
        val reader = context.resources.openRawResource(R.raw.servers).bufferedReader()
        val servers: List<Server> = reader.use {
            // The parameterized type keeps Server as the element type, which List::class alone
            // would erase. The use block closes the reader even if parsing throws, and a null
            // result from Gson fails Kotlin's non-null check on servers.
            gson.fromJson<List<Server>>(
                reader,
                TypeToken.getParameterized(List::class.java, Server::class.java).type
            )
        }
        return servers.toTypedArray()
    }

    @Provides
    fun provideHistoricTraceApi(retrofit: Retrofit): HistoricTraceApi {
        return retrofit.create(HistoricTraceApi::class.java)
    }

    @Provides
    fun provideSettingsService(retrofit: Retrofit): SettingsService {
        return retrofit.create(SettingsService::class.java)
    }

    @Provides
    fun provideSubscriptionService(retrofit: Retrofit): SubscriptionService {
        return retrofit.create(SubscriptionService::class.java)
    }

    @Provides
    fun provideFolderApi(retrofit: Retrofit): FolderApi {
        return retrofit.create(FolderApi::class.java)
    }

    @Provides
    fun provideRouteService(retrofit: Retrofit): RouteService {
        return retrofit.create(RouteService::class.java)
    }

    @Provides
    fun provideGeocodeSearchApi(retrofit: Retrofit): GeocodeSearchApi {
        return retrofit.create(GeocodeSearchApi::class.java)
    }

    @Provides
    fun provideTileProviderApi(retrofit: Retrofit): TileProviderApi {
        return retrofit.create(TileProviderApi::class.java)
    }

    @Provides
    fun provideLiveTrackingService(retrofit: Retrofit): LiveTrackingService {
        return retrofit.create(LiveTrackingService::class.java)
    }

    @Provides
    fun providePassService(retrofit: Retrofit): PassService {
        return retrofit.create(PassService::class.java)
    }

    @Provides
    fun provideDownloadService(retrofit: Retrofit): DownloadService {
        return retrofit.create(DownloadService::class.java)
    }

    @Provides
    fun provideApplicationApi(retrofit: Retrofit): ApplicationApi {
        return retrofit.create(ApplicationApi::class.java)
    }

    @Provides
    fun provideUserApi(retrofit: Retrofit): UserApi {
        return retrofit.create(UserApi::class.java)
    }

    @Provides
    fun provideDeviceApi(retrofit: Retrofit): DeviceApi {
        return retrofit.create(DeviceApi::class.java)
    }

    @Provides
    fun provideRouteApi(retrofit: Retrofit): RouteApi {
        return retrofit.create(RouteApi::class.java)
    }

    /**
     * Each DAO comes from the singleton database, so all DAOs share one database instance.
     */
    @Provides
    fun provideRecordingJsonDao(database: WelreBexDatabase): RecordingJsonDao = database.recordingJsonDao

    @Provides
    fun provideDownloadDao(database: WelreBexDatabase): DownloadDao = database.downloadDao

    @Provides
    fun provideMapTileDao(database: WelreBexDatabase): MapTileDao = database.tileDao

    @Provides
    fun provideUserDao(database: WelreBexDatabase): UserDao = database.userDao
}
