/*
 * Supplies the AuthService built over the Retrofit that DataStoreModule assembles.
 */
package app.di2;

import api.AuthService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public abstract class TrackModule implements Factory {

    /**
     * Builds the AuthService from the Retrofit through DataModule.provideAuthService.
     */
    public static AuthService provideTrackStore(Retrofit retrofit) {
        // A null from DataModule throws through the null check.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideAuthService(retrofit));
    }
}
