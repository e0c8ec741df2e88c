/*
 * Wraps a ConstraintLayout root and the image and two buttons found inside it, all resolved once
 * by bind and exposed as final fields. bind evaluates the root cast first, then the three
 * RequiredViews lookups in the order image, loginButton, registerButton, which is also the
 * constructor's parameter order.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The welcome screen (layout fragment_on_boarding): the background image and the log-in and register buttons.
 */
public final class FragmentOnBoardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final MaterialButton registerButton;

  private FragmentOnBoardingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image, @NonNull MaterialButton loginButton, @NonNull MaterialButton registerButton) {
    this.rootView = rootView;
    this.image = image;
    this.loginButton = loginButton;
    this.registerButton = registerButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a root of any other class throws ClassCastException before any child is searched.
   */
  @NonNull
  public static FragmentOnBoardingBinding bind(@NonNull View rootView) {
    return new FragmentOnBoardingBinding((ConstraintLayout) rootView,
        RequiredViews.find(rootView, R.id.image),
        RequiredViews.find(rootView, R.id.loginButton),
        RequiredViews.find(rootView, R.id.registerButton));
  }
}
