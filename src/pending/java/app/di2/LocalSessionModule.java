package app.di2;

import com.welrebex.android.data.local.database.WelreBexDatabase;
import app.database.dao.UserDao;

public abstract class LocalSessionModule implements t6.e_2 {

    /**
     * The UserDao is obtained through DataModule.provideLapDao from the WelreBexDatabase.
     */
    public static UserDao provideLocalSession(WelreBexDatabase databaseModule) {
        return t6.d_2.d(DataModule.INSTANCE.provideLapDao(databaseModule));
    }
}
