package app.di2;

import api.RouteService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class StatsStoreModule implements Factory {

    /**
     * The RouteService comes from DataModule.provideRouteService over the given Retrofit.
     */
    public static RouteService provideStatsStore(Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideRouteService(retrofit));
    }
}
