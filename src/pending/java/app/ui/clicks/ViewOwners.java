package app.ui.clicks;

import R6.r_2;

import android.view.View;

/** Click streams for views. */
public abstract class ViewOwners {
  /**
   * Returns ViewClicksKt.clicks(view) unchanged.
   */
  public static final r_2 resolveViewOwner(View view) {
    return ViewClicksKt.clicks(view);
  }
}
