package app.di2;

import api.RoutingService;

public abstract class LocalSyncModule implements t6.e_2 {

    /**
     * The RoutingService comes from DataModule.provideDeviceService over the given T8.D_2.
     */
    public static RoutingService provideLocalSync(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideDeviceService(dataStore));
    }
}
