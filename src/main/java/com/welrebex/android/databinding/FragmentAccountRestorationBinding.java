package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The account restoration screen (layout fragment_account_restoration).
 */
public final class FragmentAccountRestorationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView daysText;

  @NonNull
  public final MaterialButton restoreButton;

  private FragmentAccountRestorationBinding(@NonNull LinearLayout rootView, @NonNull TextView messageText, @NonNull TextView daysText, @NonNull MaterialButton restoreButton) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.daysText = daysText;
    this.restoreButton = restoreButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountRestorationBinding bind(@NonNull View rootView) {
    return new FragmentAccountRestorationBinding((LinearLayout) rootView,
        find(rootView, R.id.messageText),
        find(rootView, R.id.daysText),
        find(rootView, R.id.restoreButton));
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
