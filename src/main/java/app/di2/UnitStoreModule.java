package app.di2;

import api.FolderApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class UnitStoreModule implements Factory {

    /**
     * The FolderApi comes from DataModule.provideFolderApi over the given Retrofit.
     */
    public static FolderApi provideUnitStore(Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideFolderApi(retrofit));
    }
}
