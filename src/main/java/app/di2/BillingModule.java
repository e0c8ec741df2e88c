package app.di2;

import android.content.Context;
import com.google.android.play.core.review.ReviewManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class BillingModule implements Factory {
  /**
   * The ReviewManager value is built by provideReviewManager from this Context.
   */
  public static ReviewManager provideBilling(Context context) {
    return Preconditions.checkNotNullFromProvides(SystemServiceModule.INSTANCE.provideReviewManager(context));
  }
}
