package app.di2;

import android.content.ContentResolver;
import android.content.Context;

public abstract class ContentResolverModule implements t6.e_2 {
  public static ContentResolver provideContentResolver(Context context) {
    // The ContentResolver is taken from the given Context through DataModule.
    return t6.d_2.d(DataModule.INSTANCE.provideContentResolver(context));
  }
}
