/*
 * Wires a LocationBottomSheetDialog to its inflated view. The constructor assigns the four
 * TextView fields and routes clicks on the close and go views to onClickClose and onClickGo.
 * unbind undoes all of this and may run only once.
 */
package com.welrebex.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LocationBottomSheetDialog_ViewBinding implements Unbinder {
  private LocationBottomSheetDialog target;

  /**
   * These two views are kept only so that unbind can detach their listeners.
   */
  private View view7f0900b3;

  private View view7f090160;

  @UiThread
  public LocationBottomSheetDialog_ViewBinding(final LocationBottomSheetDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when a view is missing or has the wrong
    // type, so a mismatched layout fails at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.locality = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.locality, "field 'locality'", TextView.class);
    target.coordinates = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.coordinates, "field 'coordinates'", TextView.class);
    target.iconText = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.icon_text, "field 'iconText'", TextView.class);
    view = Utils.findRequiredView(source, com.welrebex.android.R.id.close_icon, "method 'onClickClose'");
    view7f0900b3 = view;
    // The debouncing listener drops a click that closely follows another, which keeps a double tap
    // from firing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, com.welrebex.android.R.id.go_button, "method 'onClickGo'");
    view7f090160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationBottomSheetDialog target = this.target;
    // target is nulled first, so a second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.locality = null;
    target.coordinates = null;
    target.iconText = null;

    view7f0900b3.setOnClickListener(null);
    view7f0900b3 = null;
    view7f090160.setOnClickListener(null);
    view7f090160 = null;
  }
}
