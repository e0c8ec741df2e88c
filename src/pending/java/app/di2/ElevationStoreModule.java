package app.di2;

import api.RouteApi;

public abstract class ElevationStoreModule implements t6.e_2 {

    /**
     * The RouteApi comes from DataModule.provideFeedService over the given T8.D_2.
     */
    public static RouteApi provideElevationStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideFeedService(dataStore));
    }
}
