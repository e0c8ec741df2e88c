/*
 * Binds three required views found under an inflated root to final fields. bind looks each id up
 * in a fixed order, stops at the first one that is absent, and passes the found views to the
 * private constructor by array position.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The route reviews dialog: its header, the list of questions and the send button.
 */
public final class DialogRouteAddReviewsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout headerLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialButton actionButton;

    /**
     * views[i] must be the view found for ids[i] in bind, so views[1] is cast to RecyclerView
     * because ids[1] is R.id.recyclerView.
     */
    private DialogRouteAddReviewsBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.headerLayout = (DialogHeaderLayout) views[0];
        this.recyclerView = (RecyclerView) views[1];
        this.actionButton = (MaterialButton) views[2];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRouteAddReviewsBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.headerLayout, R.id.recyclerView, R.id.actionButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The loop ends at the first missing id, so the message names just that view.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Throws ClassCastException if the root is not a LinearLayout.
        return new DialogRouteAddReviewsBinding((LinearLayout) rootView, views);
    }
}
