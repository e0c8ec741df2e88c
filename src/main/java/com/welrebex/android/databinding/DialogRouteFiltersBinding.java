/*
 * Binds three required views under an inflated root to final fields and exposes the done button a
 * second time under a floating-action-button type. bind looks up the ids in order and breaks out
 * of its labeled block at the first missing one to throw with its name. Otherwise it constructs
 * the binding.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * The route filters: header with close and clear, the filters list and the done button.
 */
public final class DialogRouteFiltersBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout closeButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialButton doneButton;

    /** The done button again, as the search's filters (SearchFiltersDialog) name it. */
    @NonNull
    public final ExtendedFloatingActionButton fab;

    private DialogRouteFiltersBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout closeButton, @NonNull RecyclerView recyclerView, @NonNull MaterialButton doneButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.recyclerView = recyclerView;
        this.doneButton = doneButton;
        // fab and doneButton are the same object. This cast throws ClassCastException unless the
        // view behind R.id.doneButton is an ExtendedFloatingActionButton, which does extend
        // MaterialButton.
        this.fab = (ExtendedFloatingActionButton) doneButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRouteFiltersBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.closeButton;
            // closeButton is typed as the whole DialogHeaderLayout found for R.id.closeButton.
            DialogHeaderLayout closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.doneButton;
            MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast, which is reached only once all three
            // views were found.
            return new DialogRouteFiltersBinding((LinearLayout) rootView, closeButton, recyclerView, doneButton);
        }
        // Names the first missing id in search order: close button, then list, then done button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
