/*
 * Gives typed access to a FrameLayout root and the one MaterialButton it contains. inflate builds
 * the tree from the layout resource and passes it to bind, so both entry points end in the same
 * lookup. A missing button raises a NullPointerException naming its ID, so any returned instance
 * has both fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;

/**
 * ViewBinding implementation for the layout:{@code android.widget.FrameLayout}
 */
public final class ButtonFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  private ButtonFrameBinding(@NonNull final FrameLayout rootView,
      @NonNull final MaterialButton actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonFrameBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull final ViewGroup parent, final boolean attachToParent) {
    // Giving the inflater parent while passing false lets it build layout parameters suited to
    // parent without adding the view. attachToParent decides the adding below, and that happens
    // before bind runs.
    final View root = inflater.inflate(LayoutIds.button_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonFrameBinding bind(@NonNull final View rootView) {
    final int id = ViewIds.frame_action_button;
    final MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);

    if (actionButton == null) {
      final String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    // A root that is not a FrameLayout fails here with ClassCastException, after the button check
    // has passed.
    return new ButtonFrameBinding((FrameLayout) rootView, actionButton);
  }
}
