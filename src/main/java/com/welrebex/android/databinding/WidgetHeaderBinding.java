/*
 * Binds the widget_header layout. inflate builds its LinearLayout tree and hands the root to bind,
 * which finds the back button, the title and the action button under it, in that order, and keeps
 * them in final fields. The first view not found stops the lookups and raises a
 * NullPointerException naming that view's resource.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * A screen's header: back button, title and action button.
 */
public final class WidgetHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton backButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final MaterialButton actionButton;

    private WidgetHeaderBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton backButton, @NonNull TextView title, @NonNull MaterialButton actionButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.title = title;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the layout's root instead of parent. When
        // attachToParent is true the root is added by hand, so parent must then be non-null.
        View root = inflater.inflate(R.layout.widget_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetHeaderBinding bind(@NonNull View rootView) {
        // Tracks the last id tried, so after a break it still holds the missing one; for example,
        // it is title when backButton was found but title was not.
        int id;
        missingId: {
            id = R.id.backButton;
            MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.actionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // The cast requires the header layout's root to be a LinearLayout.
            return new WidgetHeaderBinding((LinearLayout) rootView, backButton, title, actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
