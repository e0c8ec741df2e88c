/*
 * Wraps a layout whose root is itself a ShapeableImageView, so there are no child lookups: inflate
 * builds the view and optionally adds it to a parent, and bind only checks for null and casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

import app.resources.LayoutIds;

public final class ItemAvatarBinding implements ViewBinding {
  private final ShapeableImageView rootView;

  private ItemAvatarBinding(@NonNull ShapeableImageView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public ShapeableImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
     // Inflating with attachToRoot false lets the parent supply layout parameters without adding
     // the view; addView below does the attaching and needs a non-null parent when attachToParent
     // is true.
     View rootView = inflater.inflate(LayoutIds.itemAvatar, parent, false);
     if (attachToParent) {
       parent.addView(rootView);
     }
     return bind(rootView);
  }

  @NonNull
  public static ItemAvatarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    return new ItemAvatarBinding((ShapeableImageView) rootView);
  }
}
