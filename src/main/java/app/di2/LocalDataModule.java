/*
 * Provides a RecordingJsonDao from the WelreBexDatabase that DatabaseModule supplies.
 */
package app.di2;

import com.welrebex.android.data.local.database.WelreBexDatabase;
import app.database.dao.RecordingJsonDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LocalDataModule implements Factory {
  /**
   * The RecordingJsonDao is obtained through DataModule.provideRecordingJsonDao from the WelreBexDatabase.
   */
  public static RecordingJsonDao provideLocalData(WelreBexDatabase database) {
    // A null DAO from DataModule throws here, so code that takes this DAO never sees null.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideRecordingJsonDao(database));
  }
}
