/*
 * Gives typed access to the account restoration screen: two texts and a restore button under a
 * LinearLayout root. bind casts the root and hands each ID to RequiredViews.find. The results go
 * straight to the private constructor, whose parameter types set the type inferred for each find
 * call. getRoot returns the cast root.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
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
    // Evaluation is left to right. A root that is not a LinearLayout fails at the cast before any
    // lookup. After that, messageText, daysText and restoreButton are looked up in that order.
    return new FragmentAccountRestorationBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.messageText),
        RequiredViews.find(rootView, R.id.daysText),
        RequiredViews.find(rootView, R.id.restoreButton));
  }
}
