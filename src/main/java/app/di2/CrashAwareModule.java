package app.di2;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.notifications.PreferencesHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.Interceptor;

public abstract class CrashAwareModule implements Factory {
  /**
   * The Interceptor is built by provideRequestInterceptor from a Provider, a PreferencesHelper,
   * FirebaseCrashlytics and a Context, in that order.
   */
  public static Interceptor provideCrashAwareService(
      Provider tokenRepository, PreferencesHelper preferencesHelper,
      FirebaseCrashlytics crashlytics, Context context) {
    return Preconditions.checkNotNullFromProvides(ApiNetworkModule.INSTANCE.provideRequestInterceptor(tokenRepository, preferencesHelper,
        crashlytics, context));
  }
}
