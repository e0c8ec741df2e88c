/*
 * Looks up a header holder's title and info text views in source and stores them on the holder.
 * unbind clears both fields and works only once, since a second call finds the target already null
 * and throws.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShareTargetListActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private ShareTargetListActivity.HeaderViewHolder target;

  public ShareTargetListActivity$HeaderViewHolder_ViewBinding(
      final ShareTargetListActivity.HeaderViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareTargetListActivity.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.info = null;
  }
}
