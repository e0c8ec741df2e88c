package app.di2;

import api.SettingsService;

public abstract class TrackSyncModule implements t6.e_2 {

    /**
     * The SettingsService comes from DataModule.provideTrackService over the given T8.D_2.
     */
    public static SettingsService provideTrackSync(T8.D_2 dataStore) {
        return t6.d_2.d(DataModule.INSTANCE.provideTrackService(dataStore));
    }
}
