package app.di2;

import android.content.Context;

import com.welrebex.android.data.local.database.WelreBexDatabase;

public abstract class DatabaseModule implements t6.e_2 {
  /**
   * Every DAO module here takes an WelreBexDatabase, the type returned by this method.
   */
  public static WelreBexDatabase provideDatabase(Context context) {
    return t6.d_2.d(DataModule.INSTANCE.provideDatabase(context));
  }
}
