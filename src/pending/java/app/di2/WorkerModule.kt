package app.di2

import android.content.Context
import android.util.Log
import androidx.work.Configuration
import app.callbacks.ComponentCallback
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Module that provides WorkManager dependencies.
 */
@Module
@InstallIn(SingletonComponent::class)
object WorkerModule {

    @Provides
    @Singleton
    fun createWorkConfiguration(workerFactory: X.a_2): Configuration {
        // Workers are created through the injected factory, so they can receive constructor
        // dependencies.
        return Configuration.Builder().setWorkerFactory(workerFactory).build()
    }

    @Provides
    @Singleton
    fun createComponentCallbacks(coilTrimMemory: NetworkModule.MemoryTrimCallback): Array<ComponentCallback> = arrayOf(coilTrimMemory)

    @Provides
    @Singleton
    fun createLoggerConfig(): X8.a_2.c_2 {
        return PriorityFilter().apply { X8.a_2.a.o(this) }
    }

    // Lets only messages of INFO priority and above through
    internal class PriorityFilter : X8.a_2.a_3() {

        override fun i(tag: String?, priority: Int): Boolean {
            // Log.INFO is 4, so VERBOSE (2) and DEBUG (3) are dropped; the tag is ignored.
            return priority >= Log.INFO
        }
    }

    @Provides
    fun provideWorkManager(@ApplicationContext context: Context): F0.z_2 =
        F0.z_2.j(context)
}
