package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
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
    return new DialogUpdateProfileBinding((LinearLayout) rootView,
        find(rootView, R.id.firstnameInputLayout),
        find(rootView, R.id.input),
        find(rootView, R.id.submitButton));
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
