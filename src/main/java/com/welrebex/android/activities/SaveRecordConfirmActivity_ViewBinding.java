/*
 * Binds the three buttons of SaveRecordConfirmActivity. Each button is looked up as a required
 * view in the source, cast to Button, stored in the matching field and given a debouncing click
 * listener that calls the activity's handler. unbind reverses this by clearing the fields and
 * listeners; it may run only once, because a second call throws IllegalStateException.
 */
package com.welrebex.android.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrebex.android.R;

public class SaveRecordConfirmActivity_ViewBinding implements Unbinder {
    private SaveRecordConfirmActivity target;

    private View yesView;
    private View noView;
    private View terminateView;

    /**
     * Uses the activity window's decor view as the root to search.
     */
    public SaveRecordConfirmActivity_ViewBinding(SaveRecordConfirmActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SaveRecordConfirmActivity_ViewBinding(final SaveRecordConfirmActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.yes_button, "field 'yesButton' and method 'onClickYes'");
        target.yesButton = Utils.castView(view, R.id.yes_button, "field 'yesButton'", Button.class);
        yesView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs onClickYes
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickYes();
            }
        });

        view = Utils.findRequiredView(source, R.id.no_button, "field 'noButton' and method 'onClickNo'");
        target.noButton = Utils.castView(view, R.id.no_button, "field 'noButton'", Button.class);
        noView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickNo();
            }
        });

        view = Utils.findRequiredView(source, R.id.terminate_button, "field 'terminateButton' and method 'onClickTerminate'");
        target.terminateButton = Utils.castView(view, R.id.terminate_button, "field 'terminateButton'", Button.class);
        terminateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickTerminate();
            }
        });
    }

    @Override
    public void unbind() {
        final SaveRecordConfirmActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeat call fail at the check above.
        this.target = null;

        target.yesButton = null;
        target.noButton = null;
        target.terminateButton = null;

        // The view references are kept only so that their listeners can be detached here.
        yesView.setOnClickListener(null);
        yesView = null;
        noView.setOnClickListener(null);
        noView = null;
        terminateView.setOnClickListener(null);
        terminateView = null;
    }
}
