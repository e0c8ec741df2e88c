package app.di2

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Провайдеры [FirebaseAnalytics] и [FirebaseCrashlytics] с включённым сбором данных.
 */
object AnalyticsModule {

    /**
     * Every call switches collection on again, overriding any earlier disable.
     */
    fun provideFirebaseAnalytics(context: Context): FirebaseAnalytics = FirebaseAnalytics.getInstance(context).apply {
        setAnalyticsCollectionEnabled(true)
    }

    fun provideCrashlytics(): FirebaseCrashlytics = FirebaseCrashlytics.getInstance().apply {
        // Same as analytics: collection is re-enabled on every call.
        setCrashlyticsCollectionEnabled(true)
    }
}
