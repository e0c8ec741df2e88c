/*
 * Finds the group title and the nested POI list in a POI group row and assigns them to a
 * ProvidersBottomSheetDialog.PoiGroupViewHolder. unbind nulls both fields again. A second unbind
 * throws because the target reference is already cleared.
 */
package com.welrebex.android.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

    public class ProvidersBottomSheetDialog$PoiGroupViewHolder_ViewBinding implements Unbinder {
  private ProvidersBottomSheetDialog.PoiGroupViewHolder target;

  public ProvidersBottomSheetDialog$PoiGroupViewHolder_ViewBinding(ProvidersBottomSheetDialog.PoiGroupViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at construction if the layout lacks the id or the view has another type,
    // rather than leaving the field null.
    target.mPoiGroupTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mPoiGroupTitle'", TextView.class);
    target.mPoisList = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.list, "field 'mPoisList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProvidersBottomSheetDialog.PoiGroupViewHolder target = this.target;
    // A null target means unbind already ran, so repeating it is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPoiGroupTitle = null;
    target.mPoisList = null;
  }
}
