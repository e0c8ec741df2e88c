/*
 * Binds the views of a ProvidersBottomSheetDialog layout into the dialog's fields and routes the
 * buy and close buttons to its onClickBuy and onClickClose methods. The constructor does every
 * lookup at once from the given root view. unbind reverses it by nulling the dialog's fields and
 * detaching both click listeners, and it may be called only once per binding.
 */
package com.welrebex.android.fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.welrebex.android.R;

public class ProvidersBottomSheetDialog_ViewBinding implements Unbinder {
  private ProvidersBottomSheetDialog target;

  /**
   * These views are held here so unbind can detach their listeners after the dialog's own fields
   * are cleared; the close button has no dialog field at all.
   */
  private View purchaseButtonView;

  private View closeButtonView;

  @UiThread
  public ProvidersBottomSheetDialog_ViewBinding(final ProvidersBottomSheetDialog target, View source) {
    this.target = target;

    View view;
    target.mProvidersPoisList = Utils.findRequiredViewAsType(source, R.id.providers_list, "field 'mProvidersPoisList'", RecyclerView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    // One lookup serves both the purchaseButton field and the click binding, so the view is
    // fetched once and then cast to Button.
    view = Utils.findRequiredView(source, R.id.buy_maps_button, "field 'purchaseButton' and method 'onClickBuy'");
    target.purchaseButton = Utils.castView(view, R.id.buy_maps_button, "field 'purchaseButton'", Button.class);
    purchaseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBuy();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
    closeButtonView = view;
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
    ProvidersBottomSheetDialog target = this.target;
    // Clearing target first makes a second unbind fail fast instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProvidersPoisList = null;
    target.mTabLayout = null;
    target.purchaseButton = null;

    purchaseButtonView.setOnClickListener(null);
    purchaseButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
