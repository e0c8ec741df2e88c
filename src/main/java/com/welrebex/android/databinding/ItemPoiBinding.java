/*
 * The item_poi layout consists of a single MaterialButton, so this binding holds only that root.
 * bind does no child lookups and never raises the missing-view error; it only casts.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * A point of interest kind that can be shown or hidden on the map.
 */
public final class ItemPoiBinding implements ViewBinding {
    @NonNull
    private final MaterialButton rootView;

    private ItemPoiBinding(@NonNull MaterialButton rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public MaterialButton getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPoiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching returns the button itself, not parent, which is what the
        // cast in bind needs.
        View root = inflater.inflate(R.layout.item_poi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPoiBinding bind(@NonNull View rootView) {
        // A root that is not a MaterialButton makes this cast throw ClassCastException.
        return new ItemPoiBinding((MaterialButton) rootView);
    }
}
