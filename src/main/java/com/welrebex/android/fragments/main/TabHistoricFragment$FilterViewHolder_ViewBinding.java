/*
 * Binds a filter row's views to its holder. The text view is required, while the icon is optional
 * and may stay null. A debounced click on the whole row calls the holder's onClick. unbind clears
 * those fields and the row's click listener, and throws on a second call.
 */
package com.welrebex.android.fragments.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class TabHistoricFragment$FilterViewHolder_ViewBinding implements Unbinder {
    private TabHistoricFragment.FilterViewHolder target;

    private View viewSource;

    public TabHistoricFragment$FilterViewHolder_ViewBinding(TabHistoricFragment.FilterViewHolder target, View source) {
        this.target = target;

        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
        // The icon may be absent from the row layout, so the holder has to null-check it before
        // use.
        target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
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
        TabHistoricFragment.FilterViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
        target.icon = null;

        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
