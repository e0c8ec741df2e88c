/*
 * Supplies FirebaseCrashlytics from AnalyticsModule, takes no inputs, and throws rather than
 * returning null.
 */
package app.di2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class CrashReportingModule implements Factory {
  public static FirebaseCrashlytics provideCrashlytics() {
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.INSTANCE.provideCrashlytics());
  }
}
