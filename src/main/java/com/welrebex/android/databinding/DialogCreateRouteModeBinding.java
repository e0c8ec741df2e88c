/*
 * Binds an already inflated routing mode sheet. It exposes three Material buttons, three mode
 * labels and a cancel view, which callers use directly with no lookups of their own. bind gathers
 * every view through RequiredViews.find and passes them straight to the private constructor, so no
 * partly filled binding can be built.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The planner's routing mode sheet (layout dialog_create_route_mode): walking, cycling, gravel; the
 * other generation's mode dialog (createRoute.CreateRouteModeDialog) binds the hidden block after them.
 */
public final class DialogCreateRouteModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialButton thirdButton;

  @NonNull
  public final TextView walkMode;

  @NonNull
  public final TextView bikeMode;

  @NonNull
  public final TextView gravelMode;

  /**
   * Typed only as View, so a caller gets no widget-specific methods on it without a cast of its
   * own.
   */
  @NonNull
  public final View cancelButton;

  private DialogCreateRouteModeBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton, @NonNull MaterialButton thirdButton, @NonNull TextView walkMode, @NonNull TextView bikeMode, @NonNull TextView gravelMode, @NonNull View cancelButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.walkMode = walkMode;
    this.bikeMode = bikeMode;
    this.gravelMode = gravelMode;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateRouteModeBinding bind(@NonNull View rootView) {
    // Java evaluates arguments left to right, so the views are fetched in constructor order,
    // firstButton first and cancelButton last. The root cast happens before any of these lookups.
    return new DialogCreateRouteModeBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.firstButton),
        RequiredViews.find(rootView, R.id.secondButton),
        RequiredViews.find(rootView, R.id.thirdButton),
        RequiredViews.find(rootView, R.id.walkMode),
        RequiredViews.find(rootView, R.id.bikeMode),
        RequiredViews.find(rootView, R.id.gravelMode),
        RequiredViews.find(rootView, R.id.cancelButton));
  }
}
