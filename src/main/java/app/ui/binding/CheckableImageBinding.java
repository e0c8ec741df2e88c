/*
 * Holds a ConstraintLayout root and three of its children: an ImageView, a MaterialCheckBox and a
 * ShapeableImageView. inflate creates the view tree and hands it to bind. bind resolves the
 * children in a fixed order and stops at the first absent one, reporting its resource name in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * ViewBinding implementation for the layout:
 * {@code androidx.constraintlayout.widget.ConstraintLayout}
 */
public final class CheckableImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final ShapeableImageView avatarImage;

  private CheckableImageBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageView iconImage, @NonNull final MaterialCheckBox checkBox,
      @NonNull final ShapeableImageView avatarImage) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.checkBox = checkBox;
    this.avatarImage = avatarImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull final ViewGroup parent, final boolean attachToParent) {
    // parent only shapes the layout parameters here. When attachToParent is true the view is added
    // before bind runs, so a failed bind leaves it already inside parent.
    final View root = inflater.inflate(LayoutIds.checkable_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableImageBinding bind(@NonNull final View rootView) {
    int id;
    // Nothing breaks out of this labeled block; each failed check falls through to the throw with
    // id still holding the ID just tried. So if end_image resolves but check_box does not, the
    // message names check_box.
    missingId:
    {
      // The ImageView stored as iconImage is the one carrying end_image.
      id = ViewIds.end_image;
      final ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage != null) {
        id = ViewIds.check_box;
        final MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
        if (checkBox != null) {
          id = ViewIds.avatar_thumbnail;
          final ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
          if (avatarImage != null) {
            return new CheckableImageBinding((ConstraintLayout) rootView, iconImage, checkBox,
                avatarImage);
          }
        }
      }
      final String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
  }
}
