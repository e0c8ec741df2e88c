/*
 * Connects CreateRouteSpeedSettingsFragment to its layout: the constructor fills the two pickers
 * and two text fields by id and wires the OK button, debounced, to onClickOk. unbind clears those
 * fields and the listener and must be called only once.
 */
package com.welrebex.android.fragments;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class CreateRouteSpeedSettingsFragment_ViewBinding implements Unbinder {
  private CreateRouteSpeedSettingsFragment target;

  private View okButton;

  @UiThread
  public CreateRouteSpeedSettingsFragment_ViewBinding(final CreateRouteSpeedSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view is not the expected type, so
    // onViewCreated can use these fields without null checks.
    target.picker0 = Utils.findRequiredViewAsType(source, R.id.picker0, "field 'picker0'", NumberPicker.class);
    target.picker1 = Utils.findRequiredViewAsType(source, R.id.picker1, "field 'picker1'", NumberPicker.class);
    target.sep = Utils.findRequiredViewAsType(source, R.id.sep, "field 'sep'", TextView.class);
    target.unit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'unit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onClickOk'");
    okButton = view;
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
    CreateRouteSpeedSettingsFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picker0 = null;
    target.picker1 = null;
    target.sep = null;
    target.unit = null;

    okButton.setOnClickListener(null);
    okButton = null;
  }
}
