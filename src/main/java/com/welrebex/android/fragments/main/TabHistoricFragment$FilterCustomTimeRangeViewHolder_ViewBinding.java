/*
 * Binds the custom time-range filter row on top of the base filter-row binding. The constructor
 * first lets the parent bind the shared text, the icon and the row click. It then looks up the
 * start and end buttons, stores them on the holder and routes each debounced click to
 * onClickStartEnd with the tapped button. unbind releases these two buttons before calling the
 * parent, so one unbind call clears both levels.
 */
package com.welrebex.android.fragments.main;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class TabHistoricFragment$FilterCustomTimeRangeViewHolder_ViewBinding extends TabHistoricFragment$FilterViewHolder_ViewBinding {
    private TabHistoricFragment.FilterCustomTimeRangeViewHolder target;

    private View view7f09031d;

    private View view7f09012b;

    public TabHistoricFragment$FilterCustomTimeRangeViewHolder_ViewBinding(TabHistoricFragment.FilterCustomTimeRangeViewHolder target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Both start and end are required views: the lookup fails with the given description if
        // the layout lacks them, and the cast checks that each is a Button.
        target.start = Utils.castView(view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onClickStartEnd'"), R.id.start, "field 'start'", Button.class);
        view7f09031d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both buttons share one handler, which tells start from end by the Button it
                // receives.
                target.onClickStartEnd((Button)Utils.castParam(p0, "doClick", 0, "onClickStartEnd", 0, Button.class));
            }
        });
        target.end = Utils.castView(view = Utils.findRequiredView(source, R.id.end, "field 'end' and method 'onClickStartEnd'"), R.id.end, "field 'end'", Button.class);
        view7f09012b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickStartEnd((Button)Utils.castParam(p0, "doClick", 0, "onClickStartEnd", 0, Button.class));
            }
        });
    }

    @Override
    public void unbind() {
        TabHistoricFragment.FilterCustomTimeRangeViewHolder target = this.target;
        // A second unbind call throws, because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.start = null;
        target.end = null;

        view7f09031d.setOnClickListener(null);
        view7f09031d = null;
        view7f09012b.setOnClickListener(null);
        view7f09012b = null;

        super.unbind();
    }
}
