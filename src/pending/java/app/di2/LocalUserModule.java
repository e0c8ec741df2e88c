package app.di2;

import com.welrebex.android.data.local.database.WelreBexDatabase;
import app.database.dao.RecordingJsonDao;

public abstract class LocalUserModule implements t6.e_2 {

    /**
     * The RecordingJsonDao is obtained through DataModule.provideSettingsDao from the
     * WelreBexDatabase.
     */
    public static RecordingJsonDao provideLocalUser(WelreBexDatabase databaseModule) {
        return t6.d_2.d(DataModule.INSTANCE.provideSettingsDao(databaseModule));
    }
}
