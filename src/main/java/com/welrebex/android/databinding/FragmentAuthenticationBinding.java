/*
 * Gives typed access to all twenty-one views of the log-in and register screen. These include the
 * header, the social sign-in buttons, three labelled text fields with their input layouts, the
 * notification switch and four action buttons. bind casts the root to LinearLayout and fetches
 * each view through RequiredViews.find, in the order of the constructor's parameters. The private
 * constructor only stores them. Every view is bound whichever state the screen is in, so the
 * layout must contain all twenty-one IDs.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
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

  /**
   * A custom header widget from the app's own widget package. It is looked up by ID like the plain
   * views.
   */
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

  /**
   * Typed as plain View, so the layout may use any view class under this ID.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView or;

  /**
   * Each text field is bound twice, once as its ExtendedTextInputLayout wrapper and once as the
   * TextInputEditText inside it. The same holds for the password and first name fields.
   */
  @NonNull
  public final ExtendedTextInputLayout emailInputLayout;

  /**
   * Found by its own ID from the root, not through emailInputLayout. Both IDs must therefore exist
   * on their own.
   */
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

  /**
   * The container and the switch inside it are separate required fields. Both IDs must exist on
   * their own.
   */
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
    // The root cast is the first argument, so a wrong root type fails before any ID is checked.
    // The twenty-one lookups then run left to right, from toolbarLayout to finishButton.
    return new FragmentAuthenticationBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.toolbarLayout),
        RequiredViews.find(rootView, R.id.contentLayout),
        RequiredViews.find(rootView, R.id.registerSubtitle),
        RequiredViews.find(rootView, R.id.facebookButton),
        RequiredViews.find(rootView, R.id.googleButton),
        RequiredViews.find(rootView, R.id.divider),
        RequiredViews.find(rootView, R.id.or),
        RequiredViews.find(rootView, R.id.emailInputLayout),
        RequiredViews.find(rootView, R.id.emailInput),
        RequiredViews.find(rootView, R.id.alreadyExists),
        RequiredViews.find(rootView, R.id.passwordInputLayout),
        RequiredViews.find(rootView, R.id.passwordInput),
        RequiredViews.find(rootView, R.id.firstnameInputLayout),
        RequiredViews.find(rootView, R.id.firstnameInput),
        RequiredViews.find(rootView, R.id.newslettersContainer),
        RequiredViews.find(rootView, R.id.notificationSwitch),
        RequiredViews.find(rootView, R.id.registerInfo),
        RequiredViews.find(rootView, R.id.lostPasswordButton),
        RequiredViews.find(rootView, R.id.noAccountButton),
        RequiredViews.find(rootView, R.id.nextStepButton),
        RequiredViews.find(rootView, R.id.finishButton));
  }
}
