package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The planner's routing mode sheet (layout dialog_create_route_mode): walking, cycling, gravel.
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

  private DialogCreateRouteModeBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton, @NonNull MaterialButton thirdButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateRouteModeBinding bind(@NonNull View rootView) {
    return new DialogCreateRouteModeBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.firstButton),
        RequiredViews.find(rootView, R.id.secondButton),
        RequiredViews.find(rootView, R.id.thirdButton));
  }
}
