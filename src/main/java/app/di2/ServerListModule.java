/*
 * Gets a Server array from DataModule, given a Context and the shared Gson; a null array throws,
 * but an empty array passes the check.
 */
package app.di2;

import android.content.Context;

import com.google.gson.Gson;
import com.welrebex.android.data.model.Server;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ServerListModule implements Factory {
  public static Server[] provideServers(Context context, Gson gson) {
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.provideServers(context, gson));
  }
}
