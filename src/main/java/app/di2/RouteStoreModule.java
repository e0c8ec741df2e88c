/*
 * Provides a TileProviderApi over the Retrofit that DataStoreModule assembles.
 */
package app.di2;

import api.TileProviderApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class RouteStoreModule implements Factory {

    /**
     * The TileProviderApi comes from DataModule.provideTileProviderApi over the given Retrofit.
     */
    public static TileProviderApi provideRouteStore(Retrofit retrofit) {
        // DataModule builds the API; a null result throws through the null check.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideTileProviderApi(retrofit));
    }
}
