/*
 * Links CreateRouteModeFragment to its layout: for each of the four ids it looks up the view,
 * casts it into the matching fragment field and sets a debounced click listener. The three mode
 * buttons forward the clicked view to onClickType, which reads its tag, while the close button
 * calls onClickClose. Each view is also kept here so unbind can remove its listener later.
 */
package com.welrebex.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class CreateRouteModeFragment_ViewBinding implements Unbinder {
  private CreateRouteModeFragment target;

  private View walkView;

  private View bikeView;

  private View bikeGravelView;

  private View closeView;

  @UiThread
  public CreateRouteModeFragment_ViewBinding(final CreateRouteModeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing and castView throws when the view is not a
    // Button, so the layout must match these types.
    view = Utils.findRequiredView(source, R.id.walk_button, "field 'walkButton' and method 'onClickType'");
    target.walkButton = Utils.castView(view, R.id.walk_button, "field 'walkButton'", Button.class);
    walkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view itself, because onClickType needs its tag to learn the mode.
        target.onClickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bike_button, "field 'bikeButton' and method 'onClickType'");
    target.bikeButton = Utils.castView(view, R.id.bike_button, "field 'bikeButton'", Button.class);
    bikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bike_gravel_button, "field 'bikeGravelButton' and method 'onClickType'");
    target.bikeGravelButton = Utils.castView(view, R.id.bike_gravel_button, "field 'bikeGravelButton'", Button.class);
    bikeGravelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'onClickClose'");
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", ImageButton.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateRouteModeFragment target = this.target;
    // Unbinding twice fails here; the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields and the listeners drops the references between fragment and
    // views once the view is destroyed.
    target.walkButton = null;
    target.bikeButton = null;
    target.bikeGravelButton = null;
    target.closeButton = null;

    walkView.setOnClickListener(null);
    walkView = null;
    bikeView.setOnClickListener(null);
    bikeView = null;
    bikeGravelView.setOnClickListener(null);
    bikeGravelView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
