/*
 * Supplies an ApplicationApi to the dependency graph through DataModule's shared instance.
 */
package app.di2;

import api.ApplicationApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class ActivityStoreModule implements Factory {

    /**
     * The ApplicationApi comes from DataModule.provideApplicationApi over the given Retrofit.
     */
    public static ApplicationApi provideActivityStore(Retrofit retrofit) {
        // If DataModule returns null, checkNotNullFromProvides throws, so callers never receive
        // null.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideApplicationApi(retrofit));
    }
}
