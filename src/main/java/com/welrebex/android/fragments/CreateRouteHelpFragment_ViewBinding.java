/*
 * Connects CreateRouteHelpFragment to its inflated layout: the constructor looks up the switch and
 * the two buttons by id, stores the switch in the fragment and sends clicks on both buttons to
 * onClickOk. unbind undoes all of this and may run only once.
 */
package com.welrebex.android.fragments;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class CreateRouteHelpFragment_ViewBinding implements Unbinder {
  private CreateRouteHelpFragment target;

  private View okButton;

  private View closeButton;

  @UiThread
  public CreateRouteHelpFragment_ViewBinding(final CreateRouteHelpFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is absent or the view has the wrong type, so the layout
    // must contain all three views.
    target.neverAgain = Utils.findRequiredViewAsType(source, R.id.do_not_ask_again_switch, "field 'neverAgain'", Switch.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOk'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClickOk'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateRouteHelpFragment target = this.target;
    // A second unbind call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.neverAgain = null;

    okButton.setOnClickListener(null);
    okButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
