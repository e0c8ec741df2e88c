/*
 * Inflates or wraps a layout with a ConstraintLayout root and exposes its divider, icon and title
 * views as final fields. inflate builds the view tree from LayoutIds.dividerItem, attaches it to
 * parent when asked, and then hands it to bind. bind looks up each child by id and throws when one
 * is absent. bind can also be called directly on a tree that was inflated elsewhere.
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

import com.google.android.material.divider.MaterialDivider;

public final class DividerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  private DividerItemBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialDivider divider,
      @NonNull ImageView iconImage, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconImage = iconImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new layout root instead of parent, and that
    // root is what bind needs. Passing parent still lets the inflater build matching layout
    // params.
    View root = inflater.inflate(LayoutIds.dividerItem, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it. When
    // attachToParent is false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividerItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = ViewIds.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The field iconImage is read from ViewIds.itemIcon.
      id = ViewIds.itemIcon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // titleText comes from the shared ViewIds.title id.
      id = ViewIds.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only after all three children exist, so a wrongly typed root is never
      // reported as a missing view.
      return new DividerItemBinding((ConstraintLayout) rootView, divider, iconImage, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
