/*
 * Binds a layout that is inflated straight into an existing parent instead of becoming a view of
 * its own. inflate adds the layout's views to the given parent and then binds that parent, so
 * getRoot() returns the caller's ViewGroup and flow is found among its children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FlowBinding implements ViewBinding {

  /**
   * Whatever view bind received; after inflate this is the parent passed in, not a newly created
   * view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Flow flow;

  private FlowBinding(@NonNull View rootView, @NonNull Flow flow) {
    this.rootView = rootView;
    this.flow = flow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Accepts any root that contains a Flow under ViewIds.flow; no cast is applied to the root.
   */
  @NonNull
  public static FlowBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = ViewIds.flow;
      Flow flow = ViewBindings.findChildViewById(rootView, id);
      if (flow != null) {
        return new FlowBinding(rootView, flow);
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  @NonNull
  public static FlowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
    // A parent is required because the layout's views are added directly into it; null fails here
    // with the message "parent".
    if (root == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated content to root, so no
    // separate addView is needed.
    inflater.inflate(LayoutIds.flow, root);
    // Binds the parent itself, because the inflated views now live inside it.
    return FlowBinding.bind(root);
  }
}
