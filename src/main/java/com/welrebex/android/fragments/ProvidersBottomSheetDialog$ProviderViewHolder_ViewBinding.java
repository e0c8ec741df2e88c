/*
 * Assigns a provider row's title, logo and nested layer list to a
 * ProvidersBottomSheetDialog.ProviderViewHolder. No click handling is wired here. unbind nulls the
 * three fields and throws if it has already run.
 */
package com.welrebex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

    public class ProvidersBottomSheetDialog$ProviderViewHolder_ViewBinding implements Unbinder {
  private ProvidersBottomSheetDialog.ProviderViewHolder target;

  public ProvidersBottomSheetDialog$ProviderViewHolder_ViewBinding(ProvidersBottomSheetDialog.ProviderViewHolder target,
      View source) {
    this.target = target;

    // Required lookups fail immediately when the id is absent or the view type differs, so the
    // holder never starts with a missing view.
    target.mProviderTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mProviderTitle'", TextView.class);
    target.mProvideLogo = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.poi_group_icon, "field 'mProvideLogo'", ImageView.class);
    target.mLayersList = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.list, "field 'mLayersList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProvidersBottomSheetDialog.ProviderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the already-cleared check.
    this.target = null;

    target.mProviderTitle = null;
    target.mProvideLogo = null;
    target.mLayersList = null;
  }
}
