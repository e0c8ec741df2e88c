/*
 * Binds an already-inflated ConstraintLayout that must contain a RecyclerView, two TextViews and a
 * MaterialButton. bind checks them in the order list, titleText, listButton, subtitleText, and
 * stops at the first one it cannot find. It throws with that id's resource name, or else returns a
 * binding holding all four.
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

import app.resources.ViewIds;

/**
 * 视图绑定类
 */
public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView titleText;

  /**
   * Bound from ViewIds.listButton. ButtonPanelBinding's actionButton uses ViewIds.mainButton
   * instead.
   */
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextView subtitleText;

  /**
   * Private, so all four views are found by bind before they are stored.
   */
  private RecyclerListBinding(@NonNull ConstraintLayout root, @NonNull RecyclerView list,
      @NonNull TextView titleText, @NonNull MaterialButton actionButton,
      @NonNull TextView subtitleText) {
    this.root = root;
    this.list = list;
    this.titleText = titleText;
    this.actionButton = actionButton;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the missing view.
    int id;
    missingId: {
      id = ViewIds.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.listButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when all four
      // children exist.
      return new RecyclerListBinding((ConstraintLayout) rootView, list, titleText, actionButton,
          subtitleText);
    }
    // Example: if list is found but titleText is not, the break leaves id at ViewIds.titleText,
    // and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
