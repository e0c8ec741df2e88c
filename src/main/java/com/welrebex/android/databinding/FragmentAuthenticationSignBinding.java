/*
 * Holds final, typed references to the views of one inflated layout whose root is a LinearLayout,
 * so the screen can reach its header, scroll view, title, two top buttons, the username and
 * password fields with their wrapping layouts, the extra text and button, and the submit button
 * without searching again. The only way to build one is bind, which casts the root, looks up each
 * child by id and passes the results to the private constructor. getRoot then hands back that same
 * root object.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welrebex.android.R;

/**
 * The log-in and register screen of the second sign-in flow (layout fragment_authentication_sign).
 */
public final class FragmentAuthenticationSignBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; typed LinearLayout because bind casts the root to
   * that type before anything else.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a view but the nested binding that WidgetHeaderBinding.bind builds from the child with id
   * widgetHeader, so the header's own views are reached through this object.
   */
  @NonNull
  public final WidgetHeaderBinding widgetHeader;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton facebookButton;

  @NonNull
  public final MaterialButton googleButton;

  @NonNull
  public final TextInputLayout usernameLayout;

  @NonNull
  public final TextInputEditText usernameInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextView extraInfo;

  @NonNull
  public final MaterialButton extraButton;

  @NonNull
  public final MaterialButton submitButton;

  /**
   * Only stores its arguments; every lookup happens in bind before this runs, so nothing here can
   * fail.
   */
  private FragmentAuthenticationSignBinding(@NonNull LinearLayout rootView, @NonNull WidgetHeaderBinding widgetHeader, @NonNull ScrollView scrollView, @NonNull TextView title, @NonNull MaterialButton facebookButton, @NonNull MaterialButton googleButton, @NonNull TextInputLayout usernameLayout, @NonNull TextInputEditText usernameInput, @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText passwordInput, @NonNull TextView extraInfo, @NonNull MaterialButton extraButton, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.widgetHeader = widgetHeader;
    this.scrollView = scrollView;
    this.title = title;
    this.facebookButton = facebookButton;
    this.googleButton = googleButton;
    this.usernameLayout = usernameLayout;
    this.usernameInput = usernameInput;
    this.passwordLayout = passwordLayout;
    this.passwordInput = passwordInput;
    this.extraInfo = extraInfo;
    this.extraButton = extraButton;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthenticationSignBinding bind(@NonNull View rootView) {
    // Java evaluates these arguments left to right, so a root that is not a LinearLayout fails
    // with ClassCastException before any lookup, and the children are then found in the order
    // listed. Each result fills the constructor parameter in the same position, so adding a view
    // means adding it at the same place in both lists.
    return new FragmentAuthenticationSignBinding((LinearLayout) rootView,
        WidgetHeaderBinding.bind(RequiredViews.find(rootView, R.id.widgetHeader)),
        RequiredViews.find(rootView, R.id.scrollView),
        RequiredViews.find(rootView, R.id.title),
        RequiredViews.find(rootView, R.id.facebookButton),
        RequiredViews.find(rootView, R.id.googleButton),
        RequiredViews.find(rootView, R.id.usernameLayout),
        RequiredViews.find(rootView, R.id.usernameInput),
        RequiredViews.find(rootView, R.id.passwordLayout),
        RequiredViews.find(rootView, R.id.passwordInput),
        RequiredViews.find(rootView, R.id.extraInfo),
        RequiredViews.find(rootView, R.id.extraButton),
        RequiredViews.find(rootView, R.id.submitButton));
  }
}
