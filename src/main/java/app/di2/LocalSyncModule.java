/*
 * Creates a RoutingService over the Retrofit that DataStoreModule builds.
 */
package app.di2;

import api.RoutingService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class LocalSyncModule implements Factory {

    /**
     * The RoutingService comes from DataModule.provideRoutingService over the given Retrofit.
     */
    public static RoutingService provideLocalSync(Retrofit retrofit) {
        // A null service from DataModule fails here through the null check.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideRoutingService(retrofit));
    }
}
