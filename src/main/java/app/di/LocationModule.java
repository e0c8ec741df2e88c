/*
 * Builds location and altitude sources on demand and hands them to LocationManager by way of two
 * Dagger maps, one keyed by LocationProvider and one by AltitudeProvider. Each @IntoMap method
 * returns a lambda that captures injected dependencies and only constructs its source when called
 * with a request and looper, or a looper alone. Dagger assembles both maps from these methods and
 * passes them into the LocationManager factory at the end.
 */
package app.di;

import android.content.Context;
import android.hardware.SensorManager;

import app.location.AltitudeObservableFactory;
import app.location.CombinedAltitudeProvider;
import app.location.FakeAltitudeProvider;
import app.location.FallbackAltitudeProvider;
import app.location.FusedAltitudeProvider;
import app.location.FusedLocationSource;
import app.location.GgaLocationSource;
import app.location.GnssAltitudeProvider;
import app.location.GpsLocationSource;
import app.location.LocationProviderFactory;
import app.notifications.PreferencesHelper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.SettingsClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welrebex.android.data.local.location.AltitudeProvider;
import com.welrebex.android.data.local.location.LocationProvider;
import com.welrebex.android.data.manager.LocationManager;

import java.util.Map;

import dagger.MapKey;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.multibindings.IntoMap;

/**
 * The location and altitude sources LocationManager picks by provider, and the factory that builds
 * a LocationManager for a provider pair, a filter and a request.
 */
@Module
public final class LocationModule {
    /**
     * All provider methods are static, so Dagger never needs an instance of this module.
     */
    private LocationModule() {
    }

    /**
     * The enum value given to this annotation becomes the entry's key in the Map<LocationProvider,
     * LocationProviderFactory> injected into locationManagers.
     */
    @MapKey
    @interface LocationProviderKey {
        LocationProvider value();
    }

    /**
     * The enum value given here keys the Map<AltitudeProvider, AltitudeObservableFactory> in the
     * same way.
     */
    @MapKey
    @interface AltitudeProviderKey {
        AltitudeProvider value();
    }

    @Provides
    @IntoMap
    @LocationProviderKey(LocationProvider.LOCATION)
    static LocationProviderFactory gps(@ApplicationContext Context context, PreferencesHelper preferences) {
        // Each call builds a new GpsLocationSource for the given request and looper, so sources
        // are not shared between managers.
        return (request, looper) -> new GpsLocationSource(context, preferences, request, looper);
    }

    @Provides
    @IntoMap
    @LocationProviderKey(LocationProvider.FUSED)
    static LocationProviderFactory fused(@ApplicationContext Context context, FusedLocationProviderClient client,
                                         PreferencesHelper preferences) {
        // The injected FusedLocationProviderClient is captured once and reused by every
        // FusedLocationSource this lambda creates.
        return (request, looper) -> new FusedLocationSource(context, client, preferences, request, looper);
    }

    @Provides
    @IntoMap
    @LocationProviderKey(LocationProvider.NMEA_GGA)
    static LocationProviderFactory gga(@ApplicationContext Context context, PreferencesHelper preferences,
                                       FirebaseCrashlytics crashlytics) {
        // Crashlytics is passed through to the GGA source.
        return (request, looper) -> new GgaLocationSource(context, preferences, crashlytics, request, looper);
    }

    @Provides
    @IntoMap
    @AltitudeProviderKey(AltitudeProvider.BAROMETRIC)
    static AltitudeObservableFactory barometric(SensorManager sensorManager, FirebaseCrashlytics crashlytics) {
        // Each call pairs a new FakeAltitudeProvider with the sensor manager, so no two combined
        // providers share one.
        return looper -> new CombinedAltitudeProvider(sensorManager, new FakeAltitudeProvider(), crashlytics, looper);
    }

    @Provides
    @IntoMap
    @AltitudeProviderKey(AltitudeProvider.NMEA_GEOIDAL)
    static AltitudeObservableFactory geoidal() {
        // Only the looper varies between calls; the FakeAltitudeProvider is created fresh each
        // time.
        return looper -> new FusedAltitudeProvider(new FakeAltitudeProvider(), looper);
    }

    @Provides
    @IntoMap
    @AltitudeProviderKey(AltitudeProvider.NMEA_ELLIPSOIDAL)
    static AltitudeObservableFactory ellipsoidal() {
        // Like the geoidal factory, this one takes no injected dependencies.
        return looper -> new GnssAltitudeProvider(new FakeAltitudeProvider(), looper);
    }

    /** LocationManager keeps the GPS fix's own altitude for this provider; the source stays empty. */
    @Provides
    @IntoMap
    @AltitudeProviderKey(AltitudeProvider.GPS_ELLIPSOIDAL)
    static AltitudeObservableFactory gpsEllipsoidal() {
        return looper -> new FallbackAltitudeProvider(new FakeAltitudeProvider(), looper);
    }

    /**
     * This method has no scope annotation, so Dagger can create a new factory for each injection.
     * Every LocationManager built from it receives the same two provider maps.
     */
    @Provides
    static LocationManager.LocationManagerFactory locationManagers(
            @ApplicationContext Context context, SettingsClient settingsClient, PreferencesHelper preferences,
            Map<LocationProvider, LocationProviderFactory> locationSources,
            Map<AltitudeProvider, AltitudeObservableFactory> altitudeSources) {
        // The lambda receives request before useLastLocation, but the constructor takes
        // useLastLocation before request, so the arguments are reordered here.
        return (locationProvider, altitudeProvider, filter, request, useLastLocation, looper) -> new LocationManager(
                context, settingsClient, preferences, locationSources, altitudeSources, locationProvider,
                altitudeProvider, filter, useLastLocation, request, looper);
    }
}
