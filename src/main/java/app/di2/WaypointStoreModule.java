package app.di2;

import api.UserApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class WaypointStoreModule implements Factory {

    /**
     * The UserApi comes from DataModule.provideUserApi over the given Retrofit.
     */
    public static UserApi provideWaypointStore(Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideUserApi(retrofit));
    }
}
