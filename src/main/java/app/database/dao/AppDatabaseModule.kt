package app.database.dao

import android.content.Context
import androidx.room.Room
import com.welrebex.android.data.local.database.MigrationWelreBexDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * The legacy database (the file the older WelreBexSqliteHelper wrote) and its daos, read by
 * MigrationDatabaseWorker; DatabaseModule and the *DaoModule factories beside it call these.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppDatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): MigrationWelreBexDatabase =
        Room.databaseBuilder(context, MigrationWelreBexDatabase::class.java, "welrebex.db").build()

    @Provides
    fun provideActiveDownloadDao(database: MigrationWelreBexDatabase): ActiveDownloadDao = database.activeDownloadDao()

    @Provides
    fun provideGpxDao(database: MigrationWelreBexDatabase): GpxDao = database.gpxDao()

    @Provides
    fun provideTileLayerDao(database: MigrationWelreBexDatabase): TileLayerDao = database.tileLayerDao()

    @Provides
    fun provideTraceDao(database: MigrationWelreBexDatabase): TraceDao = database.traceDao()
}
