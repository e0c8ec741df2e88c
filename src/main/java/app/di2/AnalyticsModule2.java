/*
 * Supplies FirebaseAnalytics by passing a Context to AnalyticsModule's instance, and throws
 * instead of returning null.
 */
package app.di2;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AnalyticsModule2 implements Factory {
  public static FirebaseAnalytics provideAnalytics(Context context) {
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideFirebaseAnalytics(context));
  }
}
