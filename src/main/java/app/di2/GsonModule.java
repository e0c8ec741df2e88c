/*
 * Builds the shared Gson through ApiNetworkModule from an Instant adapter and a RouteActivityId
 * serializer and deserializer.
 */
package app.di2;

import app.util.InstantAdapter;
import com.google.gson.Gson;
import com.welrebex.android.data.model.RouteActivityId;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class GsonModule implements Factory {
  public static Gson provideGson(
      InstantAdapter instantAdapter, RouteActivityId.RouteActivityIdSerializer routeActivityIdSerializer,
      RouteActivityId.RouteActivityIdDeserializer radDeserializer) {
    // The three adapters go in their declared order; a null Gson throws rather than reaching
    // ApiClientModule or ServerListModule.
    return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideGson(instantAdapter, routeActivityIdSerializer, radDeserializer));
  }
}
