package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The out-of-date screen (layout fragment_out_of_date): its button opens the store listing.
 */
public final class FragmentOutOfDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  private FragmentOutOfDateBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutOfDateBinding bind(@NonNull View rootView) {
    return new FragmentOutOfDateBinding((LinearLayout) rootView,
        find(rootView, R.id.actionButton));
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
