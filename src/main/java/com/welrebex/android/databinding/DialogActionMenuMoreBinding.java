/*
 * Binds an already inflated more-action menu layout and exposes its button and its action list.
 * The caller inflates the view, since only bind is offered. bind looks up each child once and
 * throws, naming the first missing view.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The "more" action menu: the button placed where it was opened and the list of actions.
 */
public final class DialogActionMenuMoreBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton moreButton;

    @NonNull
    public final RecyclerView recyclerView;

    private DialogActionMenuMoreBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton moreButton, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.moreButton = moreButton;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogActionMenuMoreBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so the shared error path after it can still
        // read the id that failed.
        int id;
        missingId: {
            id = R.id.moreButton;
            // moreButton is looked up first. If both views are missing, the message therefore
            // names moreButton and the list is never searched.
            MaterialButton moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast assumes a FrameLayout root; another root type throws a ClassCastException
            // instead of the missing-view error.
            return new DialogActionMenuMoreBinding((FrameLayout) rootView, moreButton, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
