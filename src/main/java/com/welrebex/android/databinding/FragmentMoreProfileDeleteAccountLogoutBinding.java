/*
 * Binds a layout rooted at a LinearLayout with a single button, found by id. bind casts the root,
 * looks up that button and passes both to the private constructor, which stores them; getRoot
 * returns the cast root.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The sheet shown once the account is deleted (layout fragment_more_profile_delete_account_logout): its button logs out.
 */
public final class FragmentMoreProfileDeleteAccountLogoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  /**
   * Stores the root and the button only; what the button triggers is wired by whatever code uses
   * this binding.
   */
  private FragmentMoreProfileDeleteAccountLogoutBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreProfileDeleteAccountLogoutBinding bind(@NonNull View rootView) {
    // The cast on rootView is evaluated before the lookup, so a root of another type fails before
    // the button is searched.
    return new FragmentMoreProfileDeleteAccountLogoutBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.actionButton));
  }
}
