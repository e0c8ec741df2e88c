package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.CollapsingHeaderLayout;
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;

/**
 * The log-in and register screen (layout fragment_authentication); AuthenticationFragment shows the views of its state.
 */
public final class FragmentAuthenticationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CollapsingHeaderLayout toolbarLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView registerSubtitle;

  @NonNull
  public final MaterialButton facebookButton;

  @NonNull
  public final MaterialButton googleButton;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView or;

  @NonNull
  public final ExtendedTextInputLayout emailInputLayout;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextView alreadyExists;

  @NonNull
  public final ExtendedTextInputLayout passwordInputLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final ExtendedTextInputLayout firstnameInputLayout;

  @NonNull
  public final TextInputEditText firstnameInput;

  @NonNull
  public final LinearLayout newslettersContainer;

  @NonNull
  public final SwitchMaterial notificationSwitch;

  @NonNull
  public final TextView registerInfo;

  @NonNull
  public final MaterialButton lostPasswordButton;

  @NonNull
  public final MaterialButton noAccountButton;

  @NonNull
  public final MaterialButton nextStepButton;

  @NonNull
  public final MaterialButton finishButton;

  private FragmentAuthenticationBinding(@NonNull LinearLayout rootView, @NonNull CollapsingHeaderLayout toolbarLayout, @NonNull LinearLayout contentLayout, @NonNull TextView registerSubtitle, @NonNull MaterialButton facebookButton, @NonNull MaterialButton googleButton, @NonNull View divider, @NonNull TextView or, @NonNull ExtendedTextInputLayout emailInputLayout, @NonNull TextInputEditText emailInput, @NonNull TextView alreadyExists, @NonNull ExtendedTextInputLayout passwordInputLayout, @NonNull TextInputEditText passwordInput, @NonNull ExtendedTextInputLayout firstnameInputLayout, @NonNull TextInputEditText firstnameInput, @NonNull LinearLayout newslettersContainer, @NonNull SwitchMaterial notificationSwitch, @NonNull TextView registerInfo, @NonNull MaterialButton lostPasswordButton, @NonNull MaterialButton noAccountButton, @NonNull MaterialButton nextStepButton, @NonNull MaterialButton finishButton) {
    this.rootView = rootView;
    this.toolbarLayout = toolbarLayout;
    this.contentLayout = contentLayout;
    this.registerSubtitle = registerSubtitle;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.divider = divider;
    this.or = or;
    this.emailInputLayout = emailInputLayout;
    this.emailInput = emailInput;
    this.alreadyExists = alreadyExists;
    this.passwordInputLayout = passwordInputLayout;
    this.passwordInput = passwordInput;
    this.firstnameInputLayout = firstnameInputLayout;
    this.firstnameInput = firstnameInput;
    this.newslettersContainer = newslettersContainer;
    this.notificationSwitch = notificationSwitch;
    this.registerInfo = registerInfo;
    this.lostPasswordButton = lostPasswordButton;
    this.noAccountButton = noAccountButton;
    this.nextStepButton = nextStepButton;
    this.finishButton = finishButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthenticationBinding bind(@NonNull View rootView) {
    return new FragmentAuthenticationBinding((LinearLayout) rootView,
        find(rootView, R.id.toolbarLayout),
        find(rootView, R.id.contentLayout),
        find(rootView, R.id.registerSubtitle),
        find(rootView, R.id.facebookButton),
        find(rootView, R.id.googleButton),
        find(rootView, R.id.divider),
        find(rootView, R.id.or),
        find(rootView, R.id.emailInputLayout),
        find(rootView, R.id.emailInput),
        find(rootView, R.id.alreadyExists),
        find(rootView, R.id.passwordInputLayout),
        find(rootView, R.id.passwordInput),
        find(rootView, R.id.firstnameInputLayout),
        find(rootView, R.id.firstnameInput),
        find(rootView, R.id.newslettersContainer),
        find(rootView, R.id.notificationSwitch),
        find(rootView, R.id.registerInfo),
        find(rootView, R.id.lostPasswordButton),
        find(rootView, R.id.noAccountButton),
        find(rootView, R.id.nextStepButton),
        find(rootView, R.id.finishButton));
  }

  /** The child of that id, or NullPointerException naming the missing id, as the generated bindings do. */
  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
