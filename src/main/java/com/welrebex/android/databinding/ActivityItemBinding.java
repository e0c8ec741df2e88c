/*
 * Wraps one inflated activity row so callers reach its root frame and its checkable title without
 * looking them up again. inflate builds the view and hands it to bind, which finds the title once
 * and throws right away if the layout lacks it.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * One activity row of the search's activity list (SearchActivitiesFragment).
 */
public final class ActivityItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CheckedTextView title;

    private ActivityItemBinding(@NonNull FrameLayout rootView, @NonNull CheckedTextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false lets the parent's layout params apply while bind
        // still gets the row's own root. When attaching is requested, parent must not be null, or
        // addView throws.
        View root = inflater.inflate(R.layout.activity_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityItemBinding bind(@NonNull View rootView) {
        int id = R.id.title;
        // Only descendants of rootView are searched; the root itself never matches the id.
        CheckedTextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            // getResourceName turns the numeric id into its package:type/name form, so the message
            // names the view rather than a bare number.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast assumes the layout's root is a FrameLayout; any other root fails here with a
        // ClassCastException.
        return new ActivityItemBinding((FrameLayout) rootView, title);
    }
}
