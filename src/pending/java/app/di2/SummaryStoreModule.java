package app.di2;

import api.DeviceApi;

public abstract class SummaryStoreModule implements t6.e_2 {

    /**
     * The DeviceApi comes from DataModule.provideSocialService over the given T8.D_2.
     */
    public static DeviceApi provideSummaryStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideSocialService(dataStore));
    }
}
