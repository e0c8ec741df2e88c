/*
 * Binds the item_routes_header layout: a LinearLayout holding txtMonth and txtStats. Callers
 * either inflate the layout, optionally adding it to parent, or bind an existing view. Both paths
 * end in bind, which resolves the two children in order and stops at the first one that is
 * missing.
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

import com.welrebex.android.R;

/**
 * A period or device header of the routes list: its name and totals.
 */
public final class ItemRoutesHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView txtMonth;

    @NonNull
    public final TextView txtStats;

    private ItemRoutesHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView txtMonth, @NonNull TextView txtStats) {
        this.rootView = rootView;
        this.txtMonth = txtMonth;
        this.txtStats = txtStats;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRoutesHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false the inflater still uses parent for layout params, so the header
        // measures as it would inside that parent.
        View root = inflater.inflate(R.layout.item_routes_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRoutesHeaderBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up; after a break it names the missing view for the
        // exception message built below.
        int id;
        missingId: {
            id = R.id.txtMonth;
            TextView txtMonth = ViewBindings.findChildViewById(rootView, id);
            if (txtMonth == null) {
                break missingId;
            }

            id = R.id.txtStats;
            TextView txtStats = ViewBindings.findChildViewById(rootView, id);
            if (txtStats == null) {
                break missingId;
            }

            return new ItemRoutesHeaderBinding((LinearLayout) rootView, txtMonth, txtStats);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
