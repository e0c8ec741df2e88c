/*
 * Gets a ContentResolver for the given Context through DataModule's instance, and throws if that
 * call returns null.
 */
package app.di2;

import android.content.ContentResolver;
import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ContentResolverModule implements Factory {
  public static ContentResolver provideContentResolver(Context context) {
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideContentResolver(context));
  }
}
