/*
 * Binds a dialog layout with a ConstraintLayout root holding a DialogHeaderLayout, an icon, a
 * heading TextView and a RecyclerView. It has only bind, so the caller inflates the layout itself.
 * Each child is looked up by ID in turn, and the first missing one raises a NullPointerException
 * naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

import app.resources.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogHeaderBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DialogHeaderLayout header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Found under ViewIds.dialogHeading.
   */
  @NonNull
  public final TextView titleText;

  /**
   * Arguments follow the lookup order in bind (header, icon, titleText, recyclerView), not the
   * field order.
   */
  private DialogHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull DialogHeaderLayout header, @NonNull ImageView icon, @NonNull TextView titleText,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.header = header;
    this.icon = icon;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHeaderBinding bind(@NonNull View rootView) {
    // Lookup order is header, dialogIcon, dialogHeading, dialogList; id always holds the ID being
    // tried, which is the one named if lookup fails.
    int id;
    missingId:
    {
      id = ViewIds.header;
      DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header != null) {
        id = ViewIds.dialogIcon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
          id = ViewIds.dialogHeading;
          TextView titleText = ViewBindings.findChildViewById(rootView, id);
          if (titleText != null) {
            id = ViewIds.dialogList;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
              // Requires a ConstraintLayout root; any other type throws ClassCastException here.
              return new DialogHeaderBinding((ConstraintLayout) rootView, header, icon, titleText,
                  recyclerView);
            }
          }
        }
      }
    }
    // The message carries the resource name of the first child that was not found, e.g. dialogIcon
    // when only the header exists.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

}
