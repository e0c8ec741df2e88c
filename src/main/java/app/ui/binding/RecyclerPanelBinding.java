/*
 * Binds a ConstraintLayout root holding a RecyclerView and a TextView, found by the
 * scrollingContent and bodyText ids. bind returns the binding only when both exist, and otherwise
 * throws with the missing id's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

public final class RecyclerPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  /**
   * Filled from the bodyText id.
   */
  @NonNull
  public final TextView titleText;

  private RecyclerPanelBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.list = list;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.scrollingContent;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ViewIds.bodyText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast after both lookups. A root of a different class throws
      // ClassCastException.
      return new RecyclerPanelBinding((ConstraintLayout) rootView, list, titleText);
    }
    // If the list is missing, id is ViewIds.scrollingContent and the bodyText lookup is skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
