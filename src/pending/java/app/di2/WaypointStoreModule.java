package app.di2;

import api.UserApi;

public abstract class WaypointStoreModule implements t6.e_2 {

    /**
     * The UserApi comes from DataModule.provideChallengeService over the given T8.D_2.
     */
    public static UserApi provideWaypointStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideChallengeService(dataStore));
    }
}
