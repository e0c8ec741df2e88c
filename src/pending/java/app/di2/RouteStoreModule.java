package app.di2;

import api.TileProviderApi;

public abstract class RouteStoreModule implements t6.e_2 {

    /**
     * The TileProviderApi comes from DataModule.provideNotificationService over the given T8.D_2.
     */
    public static TileProviderApi provideRouteStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideNotificationService(dataStore));
    }
}
