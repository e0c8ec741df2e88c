/*
 * Binds a dialog layout with a ConstraintLayout root holding three TextViews, a
 * DialogHeaderLayout, a RecyclerView and a confirm MaterialButton. It has only bind, so the caller
 * inflates the layout itself. bind looks up the six children by ID, one after another, and the
 * first missing one stops the process with a NullPointerException naming that ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogRecyclerBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DialogHeaderLayout header;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow the lookup order in bind, not the field order; three of them are TextViews,
   * so swapping titleText, subtitleText or messageText at a call site would still compile and bind
   * the wrong views.
   */
  private DialogRecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull DialogHeaderLayout header, @NonNull TextView subtitleText,
      @NonNull TextView messageText, @NonNull RecyclerView recyclerView,
      @NonNull MaterialButton confirmButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.header = header;
    this.subtitleText = subtitleText;
    this.messageText = messageText;
    this.recyclerView = recyclerView;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecyclerBinding bind(@NonNull View rootView) {
    // Lookup order is dialogTitle, header, dialogSubtitle, dialogMessage, dialogList,
    // dialogButton; id holds the one in progress so the error names it.
    int id;
    missingId:
    {
      id = ViewIds.dialogTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
        id = ViewIds.header;
        DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
          id = ViewIds.dialogSubtitle;
          TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
          if (subtitleText != null) {
            // Found under ViewIds.dialogMessage and kept separate from the subtitle, although both
            // are TextViews.
            id = ViewIds.dialogMessage;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText != null) {
              id = ViewIds.dialogList;
              RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
              if (recyclerView != null) {
                id = ViewIds.dialogButton;
                MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
                if (confirmButton != null) {
                  // The root must be a ConstraintLayout; any other type throws ClassCastException.
                  return new DialogRecyclerBinding((ConstraintLayout) rootView, titleText, header,
                      subtitleText, messageText, recyclerView, confirmButton);
                }
              }
            }
          }
        }
      }
    }
    // Reached only when one of the six lookups returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

}
