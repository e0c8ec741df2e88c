/*
 * Wraps ViewClicksKt.clicks so callers get a raw Observable for a view.
 */
package app.ui.clicks;

import io.reactivex.Observable;
import android.view.View;

/** Click streams for views. */
public abstract class ViewOwners {
  public static final Observable resolveViewOwner(View view) {
    return ViewClicksKt.clicks(view);
  }
}
