/*
 * Binds the valid_button view to the activity's validButton field and routes its clicks to
 * onClickValid through a debouncing listener. unbind clears both the field and the listener and
 * may run only once.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class TransferTraceActivity_ViewBinding implements Unbinder {

    private TransferTraceActivity target;

    private View view2131297236;

    /**
     * Uses the window's decor view as the root in which to search for the button.
     */
    public TransferTraceActivity_ViewBinding(TransferTraceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TransferTraceActivity_ViewBinding(TransferTraceActivity target, View source) {

        this.target = target;

        View view;
        // findRequiredView fails with an error naming the field and method if the layout lacks
        // valid_button.
        view = Utils.findRequiredView(source, R.id.valid_button, "field 'validButton' and method 'onClickValid'");
        target.validButton = Utils.castView(view, R.id.valid_button, "field 'validButton'", Button.class);
        view2131297236 = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
        // double tap triggers onClickValid once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickValid();
            }
        });
    }

    @Override
    public void unbind() {

        TransferTraceActivity target = this.target;
        // A second unbind throws, because the first one set the target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.validButton = null;

        view2131297236.setOnClickListener(null);
        view2131297236 = null;
    }
}
