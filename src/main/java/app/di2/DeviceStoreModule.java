/*
 * Provides a HistoricTraceApi that DataModule builds over the shared Retrofit.
 */
package app.di2;

import api.HistoricTraceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class DeviceStoreModule implements Factory {

    /**
     * The HistoricTraceApi comes from DataModule.provideHistoricTraceApi over the given Retrofit.
     */
    public static HistoricTraceApi provideDeviceStore(Retrofit retrofit) {
        // checkNotNullFromProvides throws when DataModule returns null, so no null
        // HistoricTraceApi is injected.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideHistoricTraceApi(retrofit));
    }
}
