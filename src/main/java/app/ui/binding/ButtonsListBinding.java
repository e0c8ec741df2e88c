/*
 * Holds typed references to the views of a list screen: an icon, a title, a footer, an item list
 * and three buttons, looked up once from a root the caller has already inflated. bind checks each
 * required child in a fixed order and stops at the first one it cannot find, reporting that ID by
 * its resource name. Only when all seven are found does it cast the root to ConstraintLayout and
 * build the instance, whose fields are final and stay tied to that one hierarchy.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;

public final class ButtonsListBinding implements ViewBinding {
  /**
   * The root passed to bind, already cast; getRoot returns it so callers can attach or show the
   * whole hierarchy.
   */
  private final ConstraintLayout rootView;

  public final MaterialButton thirdButton;

  public final ImageView icon;

  public final TextView titleText;

  public final MaterialButton firstButton;

  public final TextView footerText;

  public final RecyclerView itemList;

  public final MaterialButton secondButton;

  private ButtonsListBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton thirdButton,
      @NonNull ImageView icon, @NonNull TextView titleText, @NonNull MaterialButton firstButton,
      @NonNull TextView footerText, @NonNull RecyclerView itemList,
      @NonNull MaterialButton secondButton) {
    this.rootView = rootView;
    this.thirdButton = thirdButton;
    this.icon = icon;
    this.titleText = titleText;
    this.firstButton = firstButton;
    this.footerText = footerText;
    this.itemList = itemList;
    this.secondButton = secondButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonsListBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; after a break it still names the view that was absent, and the
    // error message reports it.
    int id;
    // Labeled block: any failed lookup breaks out to the throw below, so the constructor runs only
    // when every view was found.
    missingId: {
      id = ViewIds.listIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.itemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ViewIds.firstButton;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ViewIds.secondButton;
      MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // The thirdButton field is filled from the actionButton ID, not from an ID named after the
      // field.
      id = ViewIds.actionButton;
      MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = ViewIds.captionText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed; a root that is not a ConstraintLayout fails
      // here with ClassCastException rather than the missing-view message.
      return new ButtonsListBinding((ConstraintLayout) rootView, thirdButton, icon, titleText,
          firstButton, footerText, itemList, secondButton);
    }
    // getResourceName turns the int ID into its full resource name so the message is readable; the
    // local String can share the label's name because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
