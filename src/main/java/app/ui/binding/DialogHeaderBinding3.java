/*
 * Binds an already-inflated ConstraintLayout that must contain a DialogHeaderLayout and a
 * FragmentContainerView. There is no inflate, so callers pass in a tree they built themselves.
 * bind checks the header first and then the container. It either returns the binding or throws,
 * naming the first id that is missing.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

/**
 * 视图绑定类
 */
public final class DialogHeaderBinding3 implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final DialogHeaderLayout headerLayout;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * Private, so both views have been found by bind before they are stored.
   */
  private DialogHeaderBinding3(@NonNull ConstraintLayout root,
      @NonNull DialogHeaderLayout headerLayout,
      @NonNull FragmentContainerView fragmentContainer) {
    this.root = root;
    this.headerLayout = headerLayout;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogHeaderBinding3 bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = ViewIds.headerLayout;
      DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // Bound from ViewIds.fragmentContainer. FragmentHostBinding has the same shape but binds
      // ViewIds.fragmentHost here.
      id = ViewIds.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when both children
      // exist.
      return new DialogHeaderBinding3((ConstraintLayout) rootView, headerLayout, fragmentContainer);
    }
    // If both views are absent, only headerLayout is named, because its lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
