/*
 * Resolves the header, a toggle group, a text field and two buttons under a LinearLayout root in
 * one bind call. The header arrives as a nested WidgetHeaderBinding built from the view with id
 * widgetHeader, so its inner views are reached through that field. bind throws at the first absent
 * view in declaration order, so a returned binding holds no null field.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.welrebex.android.R;

/**
 * Reporting content: the header, the causes to choose from, the description and the cancel and send buttons.
 */
public final class FragmentReportBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final WidgetHeaderBinding widgetHeader;

    /**
     * Declared as MaterialButtonToggleGroup, so the view with id causeGroup must be of that class;
     * any other class throws ClassCastException in bind.
     */
    @NonNull
    public final MaterialButtonToggleGroup causeGroup;

    @NonNull
    public final TextInputEditText description;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final MaterialButton sendButton;

    private FragmentReportBinding(@NonNull LinearLayout rootView, @NonNull WidgetHeaderBinding widgetHeader, @NonNull MaterialButtonToggleGroup causeGroup, @NonNull TextInputEditText description, @NonNull MaterialButton cancelButton, @NonNull MaterialButton sendButton) {
        this.rootView = rootView;
        this.widgetHeader = widgetHeader;
        this.causeGroup = causeGroup;
        this.description = description;
        this.cancelButton = cancelButton;
        this.sendButton = sendButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentReportBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.widgetHeader;
            // The header is first found as a plain View and only then handed to
            // WidgetHeaderBinding.bind, because the nested binding works from the header's own
            // root rather than this screen's root.
            View widgetHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (widgetHeaderView == null) {
                break missingId;
            }
            // The header is bound before the remaining lookups, so this call runs even when a
            // later lookup then fails and no FragmentReportBinding is returned.
            WidgetHeaderBinding widgetHeader = WidgetHeaderBinding.bind(widgetHeaderView);

            id = R.id.causeGroup;
            MaterialButtonToggleGroup causeGroup = ViewBindings.findChildViewById(rootView, id);
            if (causeGroup == null) {
                break missingId;
            }

            id = R.id.description;
            TextInputEditText description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.sendButton;
            MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }

            return new FragmentReportBinding((LinearLayout) rootView, widgetHeader, causeGroup, description, cancelButton, sendButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
