package app.di2;

import android.content.Context;

public abstract class BillingModule implements t6.e_2 {
  /**
   * The t3.b_2 value is built by provideBackendClient from this Context.
   */
  public static t3.b_2 provideBilling(Context context) {
    return t6.d_2.d(SystemServiceModule.INSTANCE.provideBackendClient(context));
  }
}
