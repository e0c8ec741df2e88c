package app.di2;

import api.PassService;

public abstract class PathStoreModule implements t6.e_2 {

    /**
     * The PassService comes from DataModule.provideActivityService over the given T8.D_2.
     */
    public static PassService providePathStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideActivityService(dataStore));
    }
}
