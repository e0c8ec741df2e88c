/*
 * Binds one row holder of the recent-searches list the same way: the icon, the search text and the
 * info text go into the holder, the row root forwards debounced clicks to onClick, and unbind
 * clears the fields and the listener, throwing if it is called twice.
 */
package com.welrebex.android.fragments.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class TabSearchFragment$LastSearchRecyclerView_ViewBinding implements Unbinder {
  private TabSearchFragment.LastSearchRecyclerView target;

  private View viewSource;

  public TabSearchFragment$LastSearchRecyclerView_ViewBinding(
    final TabSearchFragment.LastSearchRecyclerView target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'",
        ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'",
        TextView.class);
    // Like the other lookups, this throws IllegalStateException when the row layout lacks the id
    // or the view there is not a TextView.
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    viewSource = source;
    // The listener sits on the root rather than on a child, so a tap anywhere in the row that no
    // child consumes reaches onClick.
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    TabSearchFragment.LastSearchRecyclerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.search = null;
    target.info = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
