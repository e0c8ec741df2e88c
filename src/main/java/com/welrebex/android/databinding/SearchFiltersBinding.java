/*
 * Binds the search_filters layout. inflate builds the view tree and hands its root to bind, which
 * finds the list, the reset and apply buttons and the progress indicator under that root and keeps
 * them in final fields. bind stops at the first view it cannot find and throws, naming that view's
 * resource, so a binding only exists when all four views are present. getRoot returns the
 * ConstraintLayout that was inflated or passed in.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.welrebex.android.R;

/**
 * The search's filters list with its reset and apply buttons (SearchFiltersPreferenceFragment).
 */
public final class SearchFiltersBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialButton resetButton;

    @NonNull
    public final MaterialButton filterButton;

    @NonNull
    public final CircularProgressIndicator progress;

    private SearchFiltersBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView,
            @NonNull MaterialButton resetButton, @NonNull MaterialButton filterButton,
            @NonNull CircularProgressIndicator progress) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.resetButton = resetButton;
        this.filterButton = filterButton;
        this.progress = progress;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchFiltersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, which is what bind needs. Attaching is then done by hand, so a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.search_filters, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchFiltersBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the missing view; for
        // example, it is resetButton when recyclerView was found but resetButton was not.
        int id;
        missingId: {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.resetButton;
            MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }

            id = R.id.filterButton;
            MaterialButton filterButton = ViewBindings.findChildViewById(rootView, id);
            if (filterButton == null) {
                break missingId;
            }

            id = R.id.progress;
            CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout, matching the type
            // getRoot returns.
            return new SearchFiltersBinding((ConstraintLayout) rootView, recyclerView, resetButton, filterButton,
                    progress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
