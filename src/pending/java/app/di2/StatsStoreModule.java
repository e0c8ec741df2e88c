package app.di2;

import api.RouteService;

public abstract class StatsStoreModule implements t6.e_2 {

    /**
     * The RouteService comes from DataModule.provideWeatherService over the given T8.D_2.
     */
    public static RouteService provideStatsStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideWeatherService(dataStore));
    }
}
