package app.di2;

import android.content.Context;

import com.google.gson.Gson;
import com.welrebex.android.data.model.Server;

public abstract class ServerListModule implements t6.e_2 {
  /**
   * The server list is loaded with the given Context and Gson through DataModule.loadServers.
   */
  public static Server[] provideServers(Context context, Gson gsonModule) {
    return t6.d_2.d(DataModule.INSTANCE.loadServers(context, gsonModule));
  }
}
