/*
 * Supplies Hilt's singleton component with Firebase Analytics and Crashlytics instances, switching
 * on each one's data collection before handing it out.
 */
package app.di2

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

/**
 * Провайдеры [FirebaseAnalytics] и [FirebaseCrashlytics] с включённым сбором данных.
 */
@Module
@InstallIn(SingletonComponent::class)
object AnalyticsModule {

    /**
     * Unscoped, so this body and its enable call run again at every injection.
     */
    @Provides
    fun provideFirebaseAnalytics(@ApplicationContext context: Context): FirebaseAnalytics = FirebaseAnalytics.getInstance(context).apply {
        setAnalyticsCollectionEnabled(true)
    }

    @Provides
    fun provideCrashlytics(): FirebaseCrashlytics = FirebaseCrashlytics.getInstance().apply {
        setCrashlyticsCollectionEnabled(true)
    }
}
