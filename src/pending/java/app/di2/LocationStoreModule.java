package app.di2;

import api.DownloadService;

public abstract class LocationStoreModule implements t6.e_2 {

    /**
     * The DownloadService comes from DataModule.provideSyncService over the given T8.D_2.
     */
    public static DownloadService provideLocationStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideSyncService(dataStore));
    }
}
