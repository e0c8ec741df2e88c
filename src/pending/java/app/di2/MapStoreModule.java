package app.di2;

import api.SubscriptionService;

public abstract class MapStoreModule implements t6.e_2 {

    /**
     * The SubscriptionService comes from DataModule.provideUploadService over the given T8.D_2.
     */
    public static SubscriptionService provideMapStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideUploadService(dataStore));
    }
}
