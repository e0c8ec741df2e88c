/*
 * Binds CreateRouteOnboardingActivity's title field and routes its valid and cancel buttons to
 * onClickValid and onClickCancel through debounced listeners. unbind clears the field and both
 * listeners and may run only once.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class CreateRouteOnboardingActivity_ViewBinding implements Unbinder {
  private CreateRouteOnboardingActivity target;

  private View validButtonView;

  private View cancelButtonView;

  /**
   * Looks views up from the window's decor view, so the content view must already be set.
   */
  public CreateRouteOnboardingActivity_ViewBinding(CreateRouteOnboardingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CreateRouteOnboardingActivity_ViewBinding(final CreateRouteOnboardingActivity target,
      View source) {
    this.target = target;

    // Throws IllegalStateException if the layout has no view with this id, or if that view is not
    // a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.valid_button, "method 'onClickValid'");
    validButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickValid();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onClickCancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    CreateRouteOnboardingActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    // Removing the listeners stops them, and the activity they reference, from staying attached to
    // the buttons.
    validButtonView.setOnClickListener(null);
    validButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
