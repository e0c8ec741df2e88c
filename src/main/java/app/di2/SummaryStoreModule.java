package app.di2;

import api.DeviceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class SummaryStoreModule implements Factory {

    /**
     * The DeviceApi comes from DataModule.provideDeviceApi over the given Retrofit.
     */
    public static DeviceApi provideSummaryStore(Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideDeviceApi(retrofit));
    }
}
