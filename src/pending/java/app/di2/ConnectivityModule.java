package app.di2;

import android.content.Context;
import android.net.ConnectivityManager;

public abstract class ConnectivityModule implements t6.e_2 {
  /**
   * The ConnectivityManager comes from SystemServiceModule for the given Context.
   */
  public static ConnectivityManager provideConnectivityManager(Context context) {
    return t6.d_2.d(SystemServiceModule.INSTANCE.provideConnectivityManager(context));
  }
}
