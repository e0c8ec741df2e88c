package app.di2;

import api.RouteApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class ElevationStoreModule implements Factory {

    /**
     * The RouteApi comes from DataModule.provideRouteApi over the given Retrofit.
     */
    public static RouteApi provideElevationStore(Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideRouteApi(retrofit));
    }
}
