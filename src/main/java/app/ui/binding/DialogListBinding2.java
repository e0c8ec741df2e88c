/*
 * Binds an already inflated dialog layout with a ConstraintLayout root, exposing its header,
 * title, list, extended floating button and footer. Only bind is offered, so callers get the root
 * view elsewhere and pass it in. bind looks up the five children in a fixed order and returns a
 * binding only when all are found. Otherwise it throws with the resource name of the first missing
 * one.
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

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

public final class DialogListBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  @NonNull
  public final DialogHeaderLayout header;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView footer;

  @NonNull
  public final TextView title;

  private DialogListBinding2(@NonNull ConstraintLayout rootView,
      @NonNull DialogHeaderLayout header, @NonNull TextView title, @NonNull RecyclerView list,
      @NonNull ExtendedFloatingActionButton fab, @NonNull TextView footer) {
    this.rootView = rootView;
    this.fab = fab;
    this.header = header;
    this.list = list;
    this.footer = footer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogListBinding2 bind(@NonNull View view) {
    // id always holds the identifier of the lookup in progress, so when a lookup fails the code
    // after the block reports exactly that view.
    int id;
    missingId: {
      id = ViewIds.header;
      DialogHeaderLayout header = ViewBindings.findChildViewById(view, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.listTitle;
      TextView title = ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.itemList;
      RecyclerView list = ViewBindings.findChildViewById(view, id);
      if (list == null) {
        break missingId;
      }

      id = ViewIds.listFab;
      ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(view, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.footer;
      TextView footer = ViewBindings.findChildViewById(view, id);
      if (footer == null) {
        break missingId;
      }

      // If both the title and the footer are absent, the block exits at the title lookup, so the
      // message names only the listTitle identifier.
      return new DialogListBinding2((ConstraintLayout) view, header, title, list, fab, footer);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
