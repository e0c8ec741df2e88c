/*
 * Provides the UserDao for the WelreBexDatabase that DatabaseModule supplies.
 */
package app.di2;

import com.welrebex.android.data.local.database.WelreBexDatabase;
import app.database.dao.UserDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LocalUserModule implements Factory {

    /**
     * The UserDao is obtained through DataModule.provideUserDao from the
     * WelreBexDatabase.
     */
    public static UserDao provideLocalUser(WelreBexDatabase database) {
        // The null check makes a missing DAO fail when it is injected rather than when it is first
        // used.
        return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideUserDao(database));
    }
}
