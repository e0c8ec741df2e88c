/*
 * Binds a LinearLayout root and the single RecyclerView inside it, found by id in bind; a root
 * without that child makes bind throw instead of returning.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The POI dialog's first step: the list of families.
 */
public final class FragmentPoiStep1Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView list;

    private FragmentPoiStep1Binding(@NonNull LinearLayout rootView, @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.list = list;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPoiStep1Binding bind(@NonNull View rootView) {
        int id;
        // With only one lookup, the break can come only from the list being absent, so id is
        // R.id.list whenever the exception message is built.
        missingId: {
            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // The LinearLayout cast happens here, after the lookup, so a root of another class
            // that does contain the list fails with ClassCastException.
            return new FragmentPoiStep1Binding((LinearLayout) rootView, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
