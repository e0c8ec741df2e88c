/*
 * Configures WorkManager to build workers through Hilt's factory, exposes an array of memory-trim
 * listeners and installs log filtering. The providers do not depend on each other: the array wraps
 * the single injected trim callback, and the logging tree is planted as a side effect of being
 * provided.
 */
package app.di2

import android.content.Context
import android.util.Log
import androidx.work.Configuration
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.WorkManager
import app.loadstate.TrimMemoryListener
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import timber.log.Timber

/**
 * Module that provides WorkManager dependencies.
 */
@Module
@InstallIn(SingletonComponent::class)
object WorkerModule {

    @Provides
    @Singleton
    fun createWorkConfiguration(workerFactory: HiltWorkerFactory): Configuration {
        return Configuration.Builder().setWorkerFactory(workerFactory).build()
    }

    @Provides
    @Singleton
    fun createComponentCallbacks(coilTrimMemory: NetworkModule.MemoryTrimCallback): Array<TrimMemoryListener> = arrayOf(coilTrimMemory)

    @Provides
    @Singleton
    fun createLoggerConfig(): Timber.Tree {
        return PriorityFilter().apply { Timber.plant(this) }
    }

    // Lets only messages of INFO priority and above through
    internal class PriorityFilter : Timber.DebugTree() {

        override fun isLoggable(tag: String?, priority: Int): Boolean {
            return priority >= Log.INFO
        }
    }

    @Provides
    fun provideWorkManager(@ApplicationContext context: Context): WorkManager =
        WorkManager.getInstance(context)
}
