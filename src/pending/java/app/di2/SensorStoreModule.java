package app.di2;

import api.LiveTrackingService;

public abstract class SensorStoreModule implements t6.e_2 {

    /**
     * The LiveTrackingService comes from DataModule.provideUserService over the given T8.D_2.
     */
    public static LiveTrackingService provideSensorStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideUserService(dataStore));
    }
}
