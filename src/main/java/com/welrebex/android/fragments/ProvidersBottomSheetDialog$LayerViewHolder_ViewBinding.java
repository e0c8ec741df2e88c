/*
 * Attaches the layer row's image, button, title and progress bar views to a
 * ProvidersBottomSheetDialog.LayerViewHolder. It also routes debounced clicks on the button to the
 * holder's onClickButton. The constructor does all lookups and listener wiring at once. unbind
 * reverses that work and may run only once per binding.
 */
package com.welrebex.android.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

    public class ProvidersBottomSheetDialog$LayerViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder receiving the views; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private ProvidersBottomSheetDialog.LayerViewHolder target;

  /**
   * Keeps the button view so unbind can detach its click listener after the holder's fields are
   * cleared.
   */
  private View view7f0a0048;

  public ProvidersBottomSheetDialog$LayerViewHolder_ViewBinding(final ProvidersBottomSheetDialog.LayerViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    // The button is first fetched untyped because it is both assigned to a field and given a click
    // listener.
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClickButton'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", Button.class);
    view7f0a0048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButton();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ProvidersBottomSheetDialog.LayerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mButton = null;
    target.mTitle = null;
    target.mProgressBar = null;

    // Removing the listener stops later clicks from reaching a holder whose views are already
    // null.
    view7f0a0048.setOnClickListener(null);
    view7f0a0048 = null;
  }
}
