/*
 * Wraps a ConstraintLayout root and two ImageView children. inflate builds the tree from the
 * layout resource and calls bind. bind resolves left_image and then end_image, and throws a
 * NullPointerException naming whichever is missing first.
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

/**
 * ViewBinding implementation for the layout:
 * {@code androidx.constraintlayout.widget.ConstraintLayout}
 */
public final class TwoImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  private TwoImageBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageView leftImage, @NonNull final ImageView rightImage) {
    this.rootView = rootView;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull final ViewGroup parent, final boolean attachToParent) {
    // parent sets the layout parameters only; the view is added by the step below when
    // attachToParent is true, before bind runs.
    final View root = inflater.inflate(LayoutIds.two_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoImageBinding bind(@NonNull final View rootView) {
    int id;
    // Nothing breaks out of this block; a failed check drops to the throw with id still set. So if
    // left_image resolves and end_image does not, the message names end_image.
    missingId:
    {
      id = ViewIds.left_image;
      final ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage != null) {
        // rightImage is the ImageView carrying end_image.
        id = ViewIds.end_image;
        final ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
        if (rightImage != null) {
          return new TwoImageBinding((ConstraintLayout) rootView, leftImage, rightImage);
        }
      }
      final String name = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
  }
}
