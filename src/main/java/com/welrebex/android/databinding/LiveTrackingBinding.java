/*
 * Binds the live_tracking layout, a FrameLayout holding trackingButton. Unlike the bindings with
 * optional attaching, inflate here always adds the new view to parent before binding it, and bind
 * relies on RequiredViews.find to fail on a missing button.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The live-tracking settings' footer (layout live_tracking): the button that starts or stops tracking.
 */
public final class LiveTrackingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton trackingButton;

  private LiveTrackingBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton trackingButton) {
    this.rootView = rootView;
    this.trackingButton = trackingButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /** Inflates the layout into parent and attaches it there. */
  @NonNull
  public static LiveTrackingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // attachToRoot is false so inflate returns the FrameLayout itself; addView then attaches it,
    // which is why parent cannot be null.
    View root = inflater.inflate(R.layout.live_tracking, parent, false);
    parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static LiveTrackingBinding bind(@NonNull View rootView) {
    // Throws a ClassCastException if the root is not a FrameLayout.
    return new LiveTrackingBinding((FrameLayout) rootView,
        RequiredViews.find(rootView, R.id.trackingButton));
  }
}
