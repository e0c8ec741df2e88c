/*
 * Binds a layout rooted at a LinearLayout that holds one required button. bind casts the root,
 * finds the button by id and passes both to the private constructor; getRoot returns that root.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The delete-account sheet (layout fragment_more_profile_delete_account): its button deletes the account.
 */
public final class FragmentMoreProfileDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton deleteButton;

  /**
   * Only stores the two views; the lookup, and any failure from it, happens in bind.
   */
  private FragmentMoreProfileDeleteAccountBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton deleteButton) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreProfileDeleteAccountBinding bind(@NonNull View rootView) {
    // The root is cast before the child is searched, because Java evaluates arguments left to
    // right, so a root of the wrong type fails first with ClassCastException.
    return new FragmentMoreProfileDeleteAccountBinding((LinearLayout) rootView,
        RequiredViews.find(rootView, R.id.deleteButton));
  }
}
