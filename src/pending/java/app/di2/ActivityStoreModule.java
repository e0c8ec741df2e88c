package app.di2;

import api.ApplicationApi;

public abstract class ActivityStoreModule implements t6.e_2 {

    /**
     * The ApplicationApi comes from DataModule.provideBadgeService over the given T8.D_2.
     */
    public static ApplicationApi provideActivityStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideBadgeService(dataStore));
    }
}
