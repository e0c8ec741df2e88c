package com.welrebex.android.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The welcome screen of the second registration flow, on the layout it shares with the first (fragment_register_welcome):
 * its message is the caption, its button the submit button.
 */
public final class FragmentRegisterWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView welcomeMessage;

  @NonNull
  public final MaterialButton button;

  private FragmentRegisterWelcomeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView welcomeMessage, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.welcomeMessage = welcomeMessage;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterWelcomeBinding bind(@NonNull View rootView) {
    return new FragmentRegisterWelcomeBinding((ConstraintLayout) rootView,
        RequiredViews.find(rootView, R.id.caption),
        RequiredViews.find(rootView, R.id.submitButton));
  }
}
