/*
 * Connects a share-target row's holder to its views and makes the row clickable. The constructor
 * stores the name, description, logo and right-icon views on the holder. It keeps source and sets
 * a debounced listener on it that calls the holder's onClick. unbind clears the fields and the
 * listener, and it throws if the bindings were already cleared.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareTargetListActivity$ShareTargetViewHolder_ViewBinding implements Unbinder {
  private ShareTargetListActivity.ShareTargetViewHolder target;

  private View viewSource;

  public ShareTargetListActivity$ShareTargetViewHolder_ViewBinding(
      final ShareTargetListActivity.ShareTargetViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.name, "field 'name'", TextView.class);
    target.description =
        Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.description, "field 'description'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.logo, "field 'logo'", ImageView.class);
    target.rightIcon =
        Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'rightIcon'", ImageView.class);
    // Kept only so that unbind can detach the click listener from the same view.
    viewSource = source;
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShareTargetListActivity.ShareTargetViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
    target.logo = null;
    target.rightIcon = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
