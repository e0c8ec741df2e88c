/*
 * Binds the media_item layout, a FrameLayout with a thumbnail image and mediaButton. inflate
 * creates the view, adds it to parent only on request and passes it to bind. bind uses
 * RequiredViews.find to resolve image and then mediaButton, throwing for whichever is missing
 * first.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * One photo of the share card's choice (layout media_item): the thumbnail and the button that
 * selects it.
 */
public final class MediaItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialButton mediaButton;

  private MediaItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView image, @NonNull MaterialButton mediaButton) {
    this.rootView = rootView;
    this.image = image;
    this.mediaButton = mediaButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root params from parent, yet returns the
    // FrameLayout root that bind casts.
    View root = inflater.inflate(R.layout.media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    // Arguments are evaluated left to right, so a missing image is reported before mediaButton.
    return new MediaItemBinding((FrameLayout) rootView,
        RequiredViews.find(rootView, R.id.image),
        RequiredViews.find(rootView, R.id.mediaButton));
  }
}
