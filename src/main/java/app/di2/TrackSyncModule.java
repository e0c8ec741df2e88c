/*
 * Provides a SettingsService over the shared Retrofit from DataStoreModule.
 */
package app.di2;

import api.SettingsService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class TrackSyncModule implements Factory {

    /**
     * The SettingsService comes from DataModule.provideSettingsService over the given Retrofit.
     */
    public static SettingsService provideTrackSync(Retrofit retrofit) {
        // DataModule creates the service; a null result throws instead of being injected.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideSettingsService(retrofit));
    }
}
