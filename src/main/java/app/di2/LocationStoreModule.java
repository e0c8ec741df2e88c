/*
 * Supplies a DownloadService over the Retrofit that DataStoreModule assembles.
 */
package app.di2;

import api.DownloadService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class LocationStoreModule implements Factory {

    /**
     * The DownloadService comes from DataModule.provideDownloadService over the given Retrofit.
     */
    public static DownloadService provideLocationStore(Retrofit retrofit) {
        // A null from DataModule throws here instead of being injected.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideDownloadService(retrofit));
    }
}
