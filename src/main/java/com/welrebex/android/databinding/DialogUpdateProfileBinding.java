/*
 * Gives typed access to the single-field profile dialog: the input layout, its text field and the
 * submit button. Instead of a labelled block, bind passes each ID to RequiredViews.find and hands
 * the results straight to the private constructor. Java infers the type of each result from the
 * matching constructor parameter. getRoot returns the root that bind received, cast to
 * LinearLayout.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.ExtendedTextInputLayout;

/**
 * The dialog asking for the first name (layout dialog_update_profile).
 */
public final class DialogUpdateProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExtendedTextInputLayout firstnameInputLayout;

  @NonNull
  public final TextInputEditText input;

  @NonNull
  public final MaterialButton submitButton;

  private DialogUpdateProfileBinding(@NonNull LinearLayout rootView, @NonNull ExtendedTextInputLayout firstnameInputLayout, @NonNull TextInputEditText input, @NonNull MaterialButton submitButton) {
    this.rootView = rootView;
    this.firstnameInputLayout = firstnameInputLayout;
    this.input = input;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateProfileBinding bind(@NonNull View rootView) {
    // Java evaluates arguments left to right, so the root cast runs before any lookup. A root of
    // the wrong type fails before any ID is checked. After that, firstnameInputLayout, input and
    // submitButton are looked up in that order.
    return new DialogUpdateProfileBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.firstnameInputLayout),
        RequiredViews.find(rootView, R.id.input),
        RequiredViews.find(rootView, R.id.submitButton));
  }
}
