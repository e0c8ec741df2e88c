/*
 * Binds one row holder of the search fragment's activity list: the icon, the label and the
 * selection mark go into the holder's fields, and a debounced click anywhere on the row root calls
 * the holder's no-argument onClick. unbind clears them once and throws on a second call.
 */
package com.welrebex.android.fragments.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class TabSearchFragment$ActivityRecyclerView_ViewBinding implements Unbinder {
  private TabSearchFragment.ActivityRecyclerView target;

  private View viewSource;

  public TabSearchFragment$ActivityRecyclerView_ViewBinding(
    final TabSearchFragment.ActivityRecyclerView target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'",
        ImageView.class);
    target.activity = Utils.findRequiredViewAsType(source, R.id.activity, "field 'activity'",
        TextView.class);
    target.selected = Utils.findRequiredViewAsType(source, R.id.selected, "field 'selected'",
        ImageView.class);
    // The row root is the click target itself, and the holder has no field for it, so it is kept
    // here to let unbind remove its listener.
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
    TabSearchFragment.ActivityRecyclerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.activity = null;
    target.selected = null;

    // Without this, the row view would keep the holder reachable through the reference captured by
    // the listener.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
