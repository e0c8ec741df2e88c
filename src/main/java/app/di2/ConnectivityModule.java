/*
 * Passes a Context to SystemServiceModule to get a ConnectivityManager; a null result throws at
 * once instead of reaching callers.
 */
package app.di2;

import android.content.Context;
import android.net.ConnectivityManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ConnectivityModule implements Factory {
  public static ConnectivityManager provideConnectivityManager(Context context) {
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.provideConnectivityManager(context));
  }
}
