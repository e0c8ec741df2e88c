package app.di2;

import com.welrebex.android.data.local.database.WelreBexDatabase;
import app.database.dao.DownloadDao;

public abstract class LocalDataModule implements t6.e_2 {
  /**
   * The DownloadDao is obtained through DataModule.provideRouteDao from the WelreBexDatabase.
   */
  public static DownloadDao provideLocalData(WelreBexDatabase databaseModule) {
    return t6.d_2.d(DataModule.INSTANCE.provideRouteDao(databaseModule));
  }
}
