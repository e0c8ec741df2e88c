package app.di2;

import android.content.Context;

import com.welrebex.android.data.local.database.WelreBexDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DatabaseModule implements Factory {
  /**
   * Every DAO module here takes an WelreBexDatabase, the type returned by this method.
   */
  public static WelreBexDatabase provideDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideDatabase(context));
  }
}
