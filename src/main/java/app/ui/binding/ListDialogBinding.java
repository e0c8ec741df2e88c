/*
 * Exposes the button, header, title text and list of a dialog rooted at a ConstraintLayout. bind
 * looks them up in that order and builds the binding only when all four exist. Otherwise it throws
 * a NullPointerException carrying the resource name of the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

import app.resources.ViewIds;

public final class ListDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final DialogHeaderLayout header;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView list;

  /**
   * Private. Instances come only from bind, which passes four views it has already checked for
   * null.
   */
  private ListDialogBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull DialogHeaderLayout header, @NonNull TextView title,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.button = button;
    this.header = header;
    this.title = title;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDialogBinding bind(@NonNull View rootView) {
    // Declared outside the block so the throw path can still read the last id tried.
    int id;
    missingId: {
      id = ViewIds.dialogButton;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.dialogHeader;
      DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The list is found under the scrollingContent id and typed as RecyclerView. If the view
      // carrying that id in this layout is of another class, the assignment throws
      // ClassCastException.
      id = ViewIds.scrollingContent;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new ListDialogBinding((ConstraintLayout) rootView, button, header, title, list);
    }
    // If only the title is absent, id holds ViewIds.title here. The message names it, and the list
    // is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
