/*
 * Wraps a layout whose root view is itself a TouchImageView, exposing it both as the root and as
 * the image field. inflate builds that view and passes it to bind, which only casts; no child
 * lookup is involved.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.resources.LayoutIds;

import com.ortiz.touchview.TouchImageView;

/**
 * ViewBinding implementation for the layout:
 * {@code com.ortiz.touchview.TouchImageView}
 */
public final class TouchImageBinding implements ViewBinding {
  @NonNull
  private final TouchImageView rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final TouchImageView image;

  private TouchImageBinding(@NonNull final TouchImageView rootView,
      @NonNull final TouchImageView imageView) {
    this.rootView = rootView;
    this.image = imageView;
  }

  @Override
  @NonNull
  public TouchImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static TouchImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(LayoutIds.touch_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TouchImageBinding bind(@NonNull final View rootView) {
    // Rejects a null view with a NullPointerException whose message is rootView, before the cast
    // is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    final TouchImageView imageView = (TouchImageView) rootView;

    return new TouchImageBinding((TouchImageView) rootView, imageView);
  }
}
