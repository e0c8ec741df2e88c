/*
 * Binds the label and value TextViews of a merge layout. A merge has no root of its own, so the
 * binding's root is whatever view it is bound to, normally the parent the views were merged into.
 * inflate merges the views into the parent and then binds that parent.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * A route statistic's views, merged into the DataView: its label and its value.
 */
public final class DataViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView value;

    private DataViewBinding(@NonNull View rootView, @NonNull TextView label, @NonNull TextView value) {
        this.rootView = rootView;
        this.label = label;
        this.value = value;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The layout is a merge: its views are added to parent, which becomes the root. */
    @NonNull
    public static DataViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The two-argument form attaches to parent, which a merge layout requires. The returned
        // view is the parent itself, so it is not kept.
        inflater.inflate(R.layout.data_view, parent);
        // The lookup walks parent's children in order and takes the first match. Ids label and
        // value must therefore be unique within parent.
        return bind(parent);
    }

    @NonNull
    public static DataViewBinding bind(@NonNull View rootView) {
        // The label is looked up before the value, so when both are missing the message names the
        // label. The labeled block holds the last id tried for that message.
        int id;
        missingId: {
            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.value;
            TextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            // rootView is kept uncast, so any View may serve as root, and bind never throws a
            // ClassCastException here.
            return new DataViewBinding(rootView, label, value);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
