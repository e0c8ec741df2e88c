/*
 * Binds a POI row's image and title to a ProvidersBottomSheetDialog.PoiViewHolder. It makes the
 * whole row view, not a child, the click target and forwards debounced clicks to onClick. unbind
 * clears the fields and detaches that listener. It is usable once per binding.
 */
package com.welrebex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

    public class ProvidersBottomSheetDialog$PoiViewHolder_ViewBinding implements Unbinder {
  private ProvidersBottomSheetDialog.PoiViewHolder target;

  /**
   * The row's root view, kept so unbind can remove the listener set on it.
   */
  private View viewSource;

  public ProvidersBottomSheetDialog$PoiViewHolder_ViewBinding(final ProvidersBottomSheetDialog.PoiViewHolder target,
      View source) {
    this.target = target;

    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // The click listener goes on the root view passed in, so a tap anywhere on the row toggles the
    // POI.
    viewSource = source;
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProvidersBottomSheetDialog.PoiViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitle = null;

    // Detaching here prevents a click after unbind from calling onClick on a holder whose views
    // are gone.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
