/*
 * Binds six required views found under an inflated root to final fields. bind searches the ids in
 * order within a labeled block and breaks out at the first null, so the code after the block can
 * throw with that id's name. A full pass returns the new binding.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

/**
 * Editing or saving a route: header, subtitle, transfer notice, the settings list, the error and the save button.
 */
public final class DialogRouteEditSaveBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout header;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView infoTransfer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView error;

    @NonNull
    public final MaterialButton saveButton;

    private DialogRouteEditSaveBinding(@NonNull LinearLayout rootView, @NonNull DialogHeaderLayout header, @NonNull TextView subtitleText, @NonNull TextView infoTransfer, @NonNull RecyclerView recyclerView, @NonNull TextView error, @NonNull MaterialButton saveButton) {
        this.rootView = rootView;
        this.header = header;
        this.subtitleText = subtitleText;
        this.infoTransfer = infoTransfer;
        this.recyclerView = recyclerView;
        this.error = error;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRouteEditSaveBinding bind(@NonNull View rootView) {
        // Set before each lookup, so when a break happens it still names the view that failed.
        int id;
        missingId: {
            id = R.id.header;
            // The search runs from the header down; reordering these blocks changes which view an
            // error reports when several are missing.
            DialogHeaderLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.infoTransfer;
            TextView infoTransfer = ViewBindings.findChildViewById(rootView, id);
            if (infoTransfer == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.error;
            // The error text is required as well, and its absence fails binding just as a missing
            // save button would.
            TextView error = ViewBindings.findChildViewById(rootView, id);
            if (error == null) {
                break missingId;
            }

            id = R.id.saveButton;
            MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            // Reached only when all six lookups returned non-null; the root must be a LinearLayout
            // or the cast throws.
            return new DialogRouteEditSaveBinding((LinearLayout) rootView, header, subtitleText, infoTransfer, recyclerView, error, saveButton);
        }
        // For example, if R.id.infoTransfer is the first absent id, the exception message ends
        // with that id's resource name, and recyclerView, error and saveButton are never looked
        // up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
