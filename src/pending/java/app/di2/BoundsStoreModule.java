package app.di2;

import api.GeocodeSearchApi;

public abstract class BoundsStoreModule implements t6.e_2 {

    /**
     * The GeocodeSearchApi comes from DataModule.provideLeaderboardService over the given T8.D_2.
     */
    public static GeocodeSearchApi provideBoundsStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideLeaderboardService(dataStore));
    }
}
