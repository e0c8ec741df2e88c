package com.welrebex.android.databinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;

/** The lookup of the hand-written bindings of this package. */
final class RequiredViews {
  private RequiredViews() {
  }

  /** The child of that id, or NullPointerException naming the missing id, as the generated bindings do. */
  static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    return view;
  }
}
