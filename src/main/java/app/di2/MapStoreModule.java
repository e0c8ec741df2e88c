/*
 * Provides a SubscriptionService built over the shared Retrofit.
 */
package app.di2;

import api.SubscriptionService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class MapStoreModule implements Factory {

    /**
     * The SubscriptionService comes from DataModule.provideSubscriptionService over the given Retrofit.
     */
    public static SubscriptionService provideMapStore(Retrofit retrofit) {
        // DataModule builds the service; a null result throws, so no null service reaches the code
        // that depends on it.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideSubscriptionService(retrofit));
    }
}
