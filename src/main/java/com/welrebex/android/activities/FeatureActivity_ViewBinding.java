/*
 * Connects FeatureActivity's title field and its two click methods to views found under a root
 * view, and undoes that wiring in unbind. The constructor keeps each button it wires so unbind can
 * detach the listener later. Clearing target in unbind marks the binding as spent.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeatureActivity_ViewBinding implements Unbinder {
  private FeatureActivity target;

  private View view7f0900b3;

  private View view7f0902f6;

  public FeatureActivity_ViewBinding(FeatureActivity target) {
    // The window's decor view as root lets lookups reach any view in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public FeatureActivity_ViewBinding(final FeatureActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.title, "field 'title'", TextView.class);
    // findRequiredView throws if the id is absent under source, and the description string names
    // the method in that error.
    view = Utils.findRequiredView(source, com.welrebex.android.R.id.close_button, "method 'onClickClose'");
    view7f0900b3 = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run its
    // queued work, so a quick double tap calls onClickClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, com.welrebex.android.R.id.shop_button, "method 'onClickShop'");
    view7f0902f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShop();
      }
    });
  }

  @Override
  public void unbind() {
    FeatureActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    // Removing the listener frees the anonymous listener's captured reference to the activity.
    view7f0900b3.setOnClickListener(null);
    view7f0900b3 = null;
    view7f0902f6.setOnClickListener(null);
    view7f0902f6 = null;
  }
}
