/*
 * Binds a layout rooted at a LinearLayout: a nested header binding, two text fields each wrapped
 * in its own TextInputLayout, and a save button. bind casts the root, finds the five children by
 * id, turns the header view into a WidgetHeaderBinding and passes everything to the private
 * constructor, which only stores them. getRoot returns the cast root.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welrebex.android.R;

/**
 * The older profile's password screen (layout fragment_more_profile_password).
 */
public final class FragmentMoreProfilePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding built from the widgetHeader child, not the view itself, so the
   * header's inner views are reached through this object.
   */
  @NonNull
  public final WidgetHeaderBinding widgetHeader;

  /**
   * Each input is paired with its wrapping layout; the layout object is the one kept for
   * layout-level settings, the edit text for the typed text, and the binding does not link the two
   * fields' contents.
   */
  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * Stores its arguments in the same order bind supplies them and does no lookups of its own.
   */
  private FragmentMoreProfilePasswordBinding(@NonNull LinearLayout rootView, @NonNull WidgetHeaderBinding widgetHeader, @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText passwordInput, @NonNull TextInputLayout confirmPasswordLayout, @NonNull TextInputEditText confirmPasswordInput, @NonNull MaterialButton saveButton) {
    this.rootView = rootView;
    this.widgetHeader = widgetHeader;
    this.passwordLayout = passwordLayout;
    this.passwordInput = passwordInput;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.confirmPasswordInput = confirmPasswordInput;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreProfilePasswordBinding bind(@NonNull View rootView) {
    // Evaluated left to right: the root cast, then the header view found and bound, then the
    // remaining lookups in parameter order. Each result lands in the constructor parameter at the
    // same position, so the id list and the parameter list must stay in step.
    return new FragmentMoreProfilePasswordBinding((LinearLayout) rootView,
        WidgetHeaderBinding.bind(RequiredViews.find(rootView, R.id.widgetHeader)),
        RequiredViews.find(rootView, R.id.passwordLayout),
        RequiredViews.find(rootView, R.id.passwordInput),
        RequiredViews.find(rootView, R.id.confirmPasswordLayout),
        RequiredViews.find(rootView, R.id.confirmPasswordInput),
        RequiredViews.find(rootView, R.id.saveButton));
  }
}
