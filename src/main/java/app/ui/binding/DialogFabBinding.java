/*
 * Binds a layout with a ConstraintLayout root holding a DialogHeaderLayout, a RecyclerView and an
 * ExtendedFloatingActionButton. It offers only bind, so callers inflate the layout themselves and
 * pass in its root. Lookups run in a fixed order, and the first missing child ends the process
 * with a NullPointerException naming that view's ID.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

import app.resources.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogFabBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DialogHeaderLayout header;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Parameter order (header, recyclerView, fab) differs from the field declaration order; callers
   * pass arguments by position, matching the lookup order in bind.
   */
  private DialogFabBinding(@NonNull ConstraintLayout rootView, @NonNull DialogHeaderLayout header,
                           @NonNull RecyclerView recyclerView,
                           @NonNull ExtendedFloatingActionButton fab) {
    this.rootView = rootView;
    this.header = header;
    this.recyclerView = recyclerView;
    this.fab = fab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFabBinding bind(@NonNull View rootView) {
    // Lookup order is header, dialogList, then dialogButton; id tracks the current one so the
    // error message names the child that was not found.
    int id;
    missingId:
    {
      id = ViewIds.header;
      DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header != null) {
        id = ViewIds.dialogList;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
          id = ViewIds.dialogButton;
          ExtendedFloatingActionButton fab =
              ViewBindings.findChildViewById(rootView, id);
          if (fab != null) {
            // Requires the root to be a ConstraintLayout; any other type throws
            // ClassCastException.
            return new DialogFabBinding((ConstraintLayout) rootView, header, recyclerView, fab);
          }
        }
      }
    }
    // Only reached when one of the three lookups returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

}
