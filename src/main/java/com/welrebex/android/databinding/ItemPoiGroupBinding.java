/*
 * The item_poi_group layout is a single TextView, which is also the binding's root. bind looks up
 * no children and so has no missing-view failure; it only casts.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welrebex.android.R;

/**
 * A group title in the points of interest list.
 */
public final class ItemPoiGroupBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    private ItemPoiGroupBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPoiGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the TextView itself rather than parent.
        View root = inflater.inflate(R.layout.item_poi_group, parent, false);
        if (attachToParent) {
            // parent must be non-null here, because addView is called on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPoiGroupBinding bind(@NonNull View rootView) {
        // A root of any other view type makes this cast throw ClassCastException.
        return new ItemPoiGroupBinding((TextView) rootView);
    }
}
