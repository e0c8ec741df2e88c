/*
 * Binds three required views to final fields. bind looks up each id under the root in order and
 * leaves its labeled block at the first one not found, so a NullPointerException names it.
 * Otherwise it builds the binding with the root cast to LinearLayout.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The report dialog's own views: the reported route or photo and the message.
 */
public final class DialogRouteReportBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView photo;

    @NonNull
    public final EditText inputText;

    private DialogRouteReportBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull ImageView photo,
            @NonNull EditText inputText) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.photo = photo;
        this.inputText = inputText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRouteReportBinding bind(@NonNull View rootView) {
        // Tracks the id being searched so the throw below reports the right one.
        int id;
        missingId: {
            id = R.id.recyclerView;
            // The lookup covers the root's descendants only, so an id set on the root view itself
            // is not found.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.photo;
            ImageView photo = ViewBindings.findChildViewById(rootView, id);
            if (photo == null) {
                break missingId;
            }

            id = R.id.inputText;
            EditText inputText = ViewBindings.findChildViewById(rootView, id);
            if (inputText == null) {
                break missingId;
            }

            // Reached only after all three lookups returned views.
            return new DialogRouteReportBinding((LinearLayout) rootView, recyclerView, photo, inputText);
        }
        // For example, a layout lacking R.id.inputText yields the message with that entry's full
        // resource name, after recyclerView and photo were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
