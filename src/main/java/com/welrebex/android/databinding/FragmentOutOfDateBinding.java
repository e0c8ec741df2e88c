/*
 * Binds a LinearLayout root and its single MaterialButton, found by id when bind runs, so callers
 * reach the button as a final field.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The out-of-date screen (layout fragment_out_of_date): its button opens the store listing.
 */
public final class FragmentOutOfDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  private FragmentOutOfDateBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root cast comes first in argument order, so a root of the wrong class fails before the
   * button lookup; getRoot later returns that same cast root.
   */
  @NonNull
  public static FragmentOutOfDateBinding bind(@NonNull View rootView) {
    return new FragmentOutOfDateBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.actionButton));
  }
}
