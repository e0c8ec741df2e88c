/*
 * Yields the MapTileDao from the shared WelreBexDatabase.
 */
package app.di2;

import com.welrebex.android.data.local.database.WelreBexDatabase;
import app.database.dao.MapTileDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LocalRecordModule implements Factory {

    /**
     * The MapTileDao is obtained through DataModule.provideMapTileDao from the WelreBexDatabase.
     */
    public static MapTileDao provideLocalRecord(WelreBexDatabase database) {
        // Delegates to DataModule's instance; checkNotNullFromProvides throws if the DAO comes
        // back null.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideMapTileDao(database));
    }
}
