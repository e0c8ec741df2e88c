/*
 * Binds a layout holding a single recycler view below a ConstraintLayout root; bind either returns
 * the binding or throws a NullPointerException naming recycler_view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

public final class ListBinding implements ViewBinding {
  public final RecyclerView recyclerView;

  private final ConstraintLayout rootView;

  private ListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBinding bind(@NonNull View rootView) {
    // id keeps the view ID being looked up, so a missing view can be reported by name.
    int id;
    // With only one lookup, the labeled block still sends a failure to the shared error path,
    // where id can only be ViewIds.recycler_view.
    missingId: {
      id = ViewIds.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException even though
      // the recycler view was found.
      return new ListBinding((ConstraintLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
