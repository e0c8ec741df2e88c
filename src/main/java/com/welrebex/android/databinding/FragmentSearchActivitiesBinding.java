/*
 * Collects the views of the activity search screen behind one root, so callers read them as fields
 * instead of finding them again. bind resolves each required child by id in a fixed order and
 * builds the holder only when all are found; otherwise it throws with the name of the first id
 * that was not found.
 */
package com.welrebex.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.welrebex.android.R;

/**
 * The search's activity list with its reset and apply buttons (SearchActivitiesFragment).
 */
public final class FragmentSearchActivitiesBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout; getRoot returns this same instance.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView activitiesList;

    @NonNull
    public final MaterialButton resetButton;

    @NonNull
    public final MaterialButton filterButton;

    @NonNull
    public final CircularProgressIndicator progress;

    private FragmentSearchActivitiesBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView activitiesList,
            @NonNull MaterialButton resetButton, @NonNull MaterialButton filterButton,
            @NonNull CircularProgressIndicator progress) {
        this.rootView = rootView;
        this.activitiesList = activitiesList;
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
    public static FragmentSearchActivitiesBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup, so after a break it still holds the id that failed.
        // For example, if activitiesList is found but resetButton is not, filterButton and
        // progress are never looked up and the message names resetButton.
        missingId: {
            id = R.id.activitiesList;
            // findChildViewById searches below rootView, not rootView itself, and gives null when
            // no view has the id.
            RecyclerView activitiesList = ViewBindings.findChildViewById(rootView, id);
            if (activitiesList == null) {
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

            // The root is cast only after every child is found, so a root that is not a
            // ConstraintLayout fails with ClassCastException only when all four ids are present.
            return new FragmentSearchActivitiesBinding((ConstraintLayout) rootView, activitiesList, resetButton,
                    filterButton, progress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
