package app.di2;

import api.AuthService;

public abstract class TrackModule implements t6.e_2 {

    /**
     * Builds the AuthService from the T8.D_2 through DataModule.provideAuthService.
     */
    public static AuthService provideTrackStore(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideAuthService(dataStore));
    }
}
