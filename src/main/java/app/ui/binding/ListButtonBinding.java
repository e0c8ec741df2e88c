/*
 * Binds a layout of an item list with one action button beneath a ConstraintLayout root. inflate
 * builds it from its layout and optionally adds it to a parent, and bind then finds the list and
 * the button in that order, casting the root only when both exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;

public final class ListButtonBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final RecyclerView itemList;

  public final MaterialButton actionButton;

  private ListButtonBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView itemList,
      @NonNull MaterialButton actionButton) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the view gets parent's layout parameters but is not added; the
    // addView below attaches it and needs a non-null parent when attachToParent is true.
    View rootView = inflater.inflate(LayoutIds.listButton, parent, false);
     if (attachToParent) {
       parent.addView(rootView);
     }
     return bind(rootView);
  }

  @NonNull
  public static ListButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      // The button comes from the listActionButton ID, not the actionButton ID that the other
      // layouts use.
      id = ViewIds.listActionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new ListButtonBinding((ConstraintLayout) rootView, itemList, actionButton);
    }
    // Reports the ID left in id; for example, the itemList resource name when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
