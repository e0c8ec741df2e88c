package app.di2;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class AnalyticsModule2 implements t6.e_2 {
  /**
   * The FirebaseAnalytics instance is obtained through FirebaseModule from this Context.
   */
  public static FirebaseAnalytics provideAnalytics(Context context) {
    return t6.d_2.d(FirebaseModule.instance.provideFirebaseAnalytics(context));
  }
}
