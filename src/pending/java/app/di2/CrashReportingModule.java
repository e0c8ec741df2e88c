package app.di2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public abstract class CrashReportingModule implements t6.e_2 {
  /**
   * Needs no Context; FirebaseModule supplies the FirebaseCrashlytics instance directly.
   */
  public static FirebaseCrashlytics provideCrashlytics() {
    return t6.d_2.d(FirebaseModule.instance.provideCrashlytics());
  }
}
