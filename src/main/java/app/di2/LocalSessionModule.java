/*
 * Yields the DownloadDao backed by the WelreBexDatabase that DatabaseModule provides.
 */
package app.di2;

import com.welrebex.android.data.local.database.WelreBexDatabase;
import app.database.dao.DownloadDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LocalSessionModule implements Factory {

    /**
     * The DownloadDao is obtained through DataModule.provideDownloadDao from the WelreBexDatabase.
     */
    public static DownloadDao provideLocalSession(WelreBexDatabase database) {
        // If DataModule returns null, the check throws a NullPointerException instead of injecting
        // null.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideDownloadDao(database));
    }
}
