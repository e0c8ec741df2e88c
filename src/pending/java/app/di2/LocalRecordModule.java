package app.di2;

import com.welrebex.android.data.local.database.WelreBexDatabase;
import app.database.dao.MapTileDao;

public abstract class LocalRecordModule implements t6.e_2 {

    /**
     * The MapTileDao is obtained through DataModule.provideSessionDao from the WelreBexDatabase.
     */
    public static MapTileDao provideLocalRecord(WelreBexDatabase databaseModule) {
        return t6.d_2.d(DataModule.INSTANCE.provideSessionDao(databaseModule));
    }
}
