/*
 * Inflates or binds the dialog_recover_password layout into a holder of its e-mail input layout
 * and edit field. The lookup of each view is handed to RequiredViews.find.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welrebex.android.R;

/**
 * The password recovery dialog's content (layout dialog_recover_password): the e-mail field.
 */
public final class DialogRecoverPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout emailInputLayout;

  @NonNull
  public final TextInputEditText emailInput;

  private DialogRecoverPasswordBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout emailInputLayout, @NonNull TextInputEditText emailInput) {
    this.rootView = rootView;
    this.emailInputLayout = emailInputLayout;
    this.emailInput = emailInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload. It inflates unattached, passing parent just for layout params, and
   * adds the root itself when attachToParent is true, in which case parent must be non-null. It
   * then binds.
   */
  @NonNull
  public static DialogRecoverPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_recover_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecoverPasswordBinding bind(@NonNull View rootView) {
    // Java evaluates constructor arguments left to right, so the root cast comes first, then the
    // emailInputLayout lookup, then emailInput.
    return new DialogRecoverPasswordBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.emailInputLayout),
        RequiredViews.find(rootView, R.id.emailInput));
  }
}
