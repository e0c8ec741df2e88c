/*
 * Binds a device row's name, description, logo and right icon views into DeviceAdapterViewHolder
 * and makes the whole row clickable, forwarding each debounced click to the holder's onClick.
 * unbind clears these fields and the row listener.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceListActivity$DeviceAdapterViewHolder_ViewBinding implements Unbinder {
  private DeviceListActivity.DeviceAdapterViewHolder target;

  private View viewSource;

  /**
   * The holder's item view is passed as source. The listener goes on that root view itself rather
   * than on a child found by id, so a tap anywhere on the row counts.
   */
  public DeviceListActivity$DeviceAdapterViewHolder_ViewBinding(
      final DeviceListActivity.DeviceAdapterViewHolder target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.description, "field 'description'", TextView.class);
    target.logo = Utils.findRequiredViewAsType(source, com.welrebex.android.R.id.logo, "field 'logo'", ImageView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'rightIcon'", ImageView.class);
    view = source;
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceListActivity.DeviceAdapterViewHolder target = this.target;
    // Throws on a second unbind because the target was already cleared.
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
