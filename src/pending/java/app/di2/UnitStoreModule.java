package app.di2;

import api.FolderApi;

public abstract class UnitStoreModule implements t6.e_2 {

    /**
     * The FolderApi comes from DataModule.provideMapService over the given T8.D_2.
     */
    public static FolderApi provideUnitStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideMapService(dataStore));
    }
}
