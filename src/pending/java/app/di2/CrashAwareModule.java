package app.di2;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.notifications.PreferencesHelper;

public abstract class CrashAwareModule implements t6.e_2 {
  /**
   * The o8.w_2 is built by provideRequestInterceptor from an i6.a_2, a PreferencesHelper,
   * FirebaseCrashlytics and a Context, in that order.
   */
  public static o8.w_2 provideCrashAwareService(
      i6.a_2 contextStoreModule, PreferencesHelper pathStoreModule,
      FirebaseCrashlytics crashReportingModule, Context rateModule) {
    return t6.d_2.d(NetworkModule2.INSTANCE.provideRequestInterceptor(contextStoreModule, pathStoreModule,
        crashReportingModule, rateModule));
  }
}
