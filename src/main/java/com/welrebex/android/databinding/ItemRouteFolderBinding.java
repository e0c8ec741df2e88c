/*
 * Binds the item_route_folder layout: a LinearLayout root holding an ImageView, two TextViews and
 * a MaterialButton. inflate builds the view tree and passes its root to bind. bind resolves image,
 * txtTitle, txtStats and deleteButton in that order and creates the binding only when all four are
 * present. Otherwise it throws NullPointerException naming the first id it did not find.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * A route list (folder) row: its image, name, route count and delete button.
 */
public final class ItemRouteFolderBinding implements ViewBinding {
    /**
     * Returned by getRoot. Its LinearLayout type is enforced by the cast in bind.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView txtTitle;

    /**
     * txtStats is a separate TextView from txtTitle, so each can be updated without touching the
     * other.
     */
    @NonNull
    public final TextView txtStats;

    /**
     * deleteButton is held as a Material Components MaterialButton, so a plain Button under this
     * id fails with ClassCastException.
     */
    @NonNull
    public final MaterialButton deleteButton;

    private ItemRouteFolderBinding(@NonNull LinearLayout rootView, @NonNull ImageView image, @NonNull TextView txtTitle, @NonNull TextView txtStats, @NonNull MaterialButton deleteButton) {
        this.rootView = rootView;
        this.image = image;
        this.txtTitle = txtTitle;
        this.txtStats = txtStats;
        this.deleteButton = deleteButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRouteFolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false makes inflate return the row's own root, not parent; the root is
        // attached afterwards only on request.
        View root = inflater.inflate(R.layout.item_route_folder, parent, false);
        if (attachToParent) {
            // A null parent is allowed only when attachToParent is false, since it is dereferenced
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRouteFolderBinding bind(@NonNull View rootView) {
        // id records the lookup currently in progress, which is the one reported if that lookup
        // fails.
        int id;
        // Breaking out of this labeled block bypasses the return and leads straight to the throw.
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.txtTitle;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            id = R.id.txtStats;
            TextView txtStats = ViewBindings.findChildViewById(rootView, id);
            if (txtStats == null) {
                break missingId;
            }

            id = R.id.deleteButton;
            MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            // This line is reached only after all four lookups return views; the cast throws
            // ClassCastException for a root of another type.
            return new ItemRouteFolderBinding((LinearLayout) rootView, image, txtTitle, txtStats, deleteButton);
        }
        // Example: if txtStats is missing, deleteButton is never searched for, and the message
        // ends with the resource name of R.id.txtStats.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
