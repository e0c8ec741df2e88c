/*
 * Provides a GeocodeSearchApi that DataModule's instance builds over a shared Retrofit.
 */
package app.di2;

import api.GeocodeSearchApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class BoundsStoreModule implements Factory {

    /**
     * The GeocodeSearchApi comes from DataModule.provideGeocodeSearchApi over the given Retrofit.
     */
    public static GeocodeSearchApi provideBoundsStore(Retrofit retrofit) {
        // The null check throws if DataModule yields null, so injection fails at once instead of
        // later.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideGeocodeSearchApi(retrofit));
    }
}
