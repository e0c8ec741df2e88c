package app.di2;

import api.PassService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class PathStoreModule implements Factory {

    /**
     * The PassService comes from DataModule.providePassService over the given Retrofit.
     */
    public static PassService providePathStore(Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.providePassService(retrofit));
    }
}
