package app.di2;

import app.util.InstantAdapter;
import com.google.gson.Gson;
import com.welrebex.android.data.model.RouteActivityId;

public abstract class GsonModule implements t6.e_2 {
  /**
   * Parameters are matched by type: InstantAdapter, serializer, deserializer, passed to
   * provideGson in that order.
   */
  public static Gson provideGson(
      InstantAdapter contextAccountModule, RouteActivityId.RouteActivityIdSerializer contextStoreModule,
      RouteActivityId.RouteActivityIdDeserializer radDeserializer) {
    return t6.d_2.d(NetworkModule2.INSTANCE.provideGson(contextAccountModule, contextStoreModule, radDeserializer));
  }
}
