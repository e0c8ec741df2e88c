/*
 * Binds a row made of an icon and a title text to typed fields. inflate creates it from its layout
 * and may add it to a parent, and bind locates both children, throwing with the missing ID's
 * resource name if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ItemIconBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView icon;

  public final TextView titleText;

  private ItemIconBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.icon = icon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
     // Passing parent with attachToRoot false gives the view the parent's layout parameters
     // without attaching it; addView attaches only when asked, so parent must then be non-null.
     View rootView = inflater.inflate(LayoutIds.itemIcon, parent, false);
     if (attachToParent) {
       parent.addView(rootView);
     }
     return bind(rootView);
  }

  @NonNull
  public static ItemIconBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The title comes from the iconTitleText ID; if the icon lookup fails first, this step never
      // runs and the icon ID is reported.
      id = ViewIds.iconTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Only here is the root cast; a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new ItemIconBinding((ConstraintLayout) rootView, icon, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
