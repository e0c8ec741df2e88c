/*
 * Provides a LiveTrackingService created over the Retrofit from DataStoreModule.
 */
package app.di2;

import api.LiveTrackingService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class SensorStoreModule implements Factory {

    /**
     * The LiveTrackingService comes from DataModule.provideLiveTrackingService over the given Retrofit.
     */
    public static LiveTrackingService provideSensorStore(Retrofit retrofit) {
        // checkNotNullFromProvides turns a null from DataModule into an immediate exception.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideLiveTrackingService(retrofit));
    }
}
