/*
 * Binds a dialog layout made of a custom header, an item list and one action button to typed
 * fields, from a root view the caller has already inflated. bind looks up the three children in
 * that order and throws a NullPointerException naming the first ID it fails to find.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

public final class DialogListBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final DialogHeaderLayout headerLayout;

  public final RecyclerView itemList;

  public final MaterialButton actionButton;

  private DialogListBinding(@NonNull ConstraintLayout rootView,
      @NonNull DialogHeaderLayout headerLayout, @NonNull RecyclerView itemList,
      @NonNull MaterialButton actionButton) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.itemList = itemList;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go through ViewBindings.findChildViewById, which returns null rather than throwing
      // when the ID is absent, so each result is tested before moving on.
      id = ViewIds.headerLayout;
      DialogHeaderLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The root is cast only once all three views exist; a root that is not a ConstraintLayout
      // then throws ClassCastException.
      return new DialogListBinding((ConstraintLayout) rootView, headerLayout, itemList,
          actionButton);
    }
    // id still holds the last ID tried, which is the missing one; for example, if itemList is
    // absent, the message names the itemList resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
