/*
 * Supplies Android system services, Play services location and review clients, and the default
 * shared preferences as application-scoped singletons, each built from the application context.
 * The two preference providers work as a pair. The default SharedPreferences is bound under the
 * ApplicationPreferences qualifier, and the Rx wrapper asks for exactly that qualified binding, so
 * both read and write the same file.
 */
package app.di2

import android.content.Context
import android.content.SharedPreferences
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.os.PowerManager
import android.os.Vibrator
import androidx.annotation.CheckResult
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.SettingsClient
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.f2prateek.rx.preferences2.RxSharedPreferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SystemServiceModule {
    /**
     * getSystemService returns null when the device lacks the service, so !! makes injection fail
     * there with a NullPointerException; the power, sensor and vibrator providers below behave the
     * same way.
     */
    @CheckResult
    @Singleton
    @Provides
    fun provideConnectivityManager(
        @ApplicationContext context: Context
    ): ConnectivityManager =
        ContextCompat.getSystemService(context, ConnectivityManager::class.java)!!

    @CheckResult
    @Singleton
    @Provides
    fun provideFusedLocationClient(@ApplicationContext context: Context): FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    @CheckResult
    @Singleton
    @Provides
    fun provideGoogleApiAvailability(): GoogleApiAvailability =
        GoogleApiAvailability.getInstance()

    @CheckResult
    @Singleton
    @Provides
    fun provideNotificationManager(@ApplicationContext context: Context): NotificationManagerCompat =
        NotificationManagerCompat.from(context)

    @CheckResult
    @Singleton
    @Provides
    fun providePowerManager(@ApplicationContext context: Context): PowerManager =
        ContextCompat.getSystemService(context, PowerManager::class.java)!!

    @CheckResult
    @Singleton
    @Provides
    fun provideReviewManager(@ApplicationContext context: Context): ReviewManager =
        ReviewManagerFactory.create(context)

    /**
     * RxSharedPreferences.create wraps the given instance, so reactive reads see writes made
     * through either object.
     */
    @CheckResult
    @Singleton
    @Provides
    fun provideRxSharedPreferences(@ApplicationPreferences sharedPreferences: SharedPreferences): RxSharedPreferences =
        RxSharedPreferences.create(sharedPreferences)

    @CheckResult
    @Singleton
    @Provides
    fun provideSensorManager(@ApplicationContext context: Context): SensorManager =
        ContextCompat.getSystemService(context, SensorManager::class.java)!!

    @CheckResult
    @Singleton
    @Provides
    fun provideSettingsClient(
        @ApplicationContext context: Context
    ): SettingsClient = LocationServices.getSettingsClient(context)

    @CheckResult
    @Singleton
    @ApplicationPreferences
    @Provides
    fun provideDefaultPreferences(@ApplicationContext context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    @CheckResult
    @Singleton
    @Provides
    fun provideVibrator(@ApplicationContext context: Context): Vibrator =
        ContextCompat.getSystemService(context, Vibrator::class.java)!!
}
