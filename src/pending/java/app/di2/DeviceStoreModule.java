package app.di2;

import api.HistoricTraceApi;

public abstract class DeviceStoreModule implements t6.e_2 {

    /**
     * The HistoricTraceApi comes from DataModule.provideServerService over the given T8.D_2.
     */
    public static HistoricTraceApi provideDeviceStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideServerService(dataStore));
    }
}
