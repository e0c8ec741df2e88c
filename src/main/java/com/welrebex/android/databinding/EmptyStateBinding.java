/*
 * Gives typed access to the views of the empty-state layout, whose views are merged into a host
 * view. inflate adds those views to the given parent and then binds against the parent. bind looks
 * up five children by ID in order and throws on the first one that is missing, naming it. The root
 * is stored as a plain View with no cast, so whatever host view bind received becomes the root.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;
import com.welrebex.android.ui.common.widget.InformationCard;

/**
 * An empty state's views, merged into the EmptyState view: image, title, message, the optional button and the helper card.
 */
public final class EmptyStateBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView message;

    /**
     * Required like the others: bind fails if the layout lacks it, even though the field is named
     * optional.
     */
    @NonNull
    public final MaterialButton optionalButton;

    @NonNull
    public final InformationCard helperCard;

    private EmptyStateBinding(@NonNull View rootView, @NonNull ImageView image, @NonNull TextView title, @NonNull TextView message, @NonNull MaterialButton optionalButton, @NonNull InformationCard helperCard) {
        this.rootView = rootView;
        this.image = image;
        this.title = title;
        this.message = message;
        this.optionalButton = optionalButton;
        this.helperCard = helperCard;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The layout is a merge: its views are added to parent, which becomes the root. */
    @NonNull
    public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With a non-null parent this call attaches, which a merge layout needs. The view it
        // returns is not used, because bind is given parent directly.
        inflater.inflate(R.layout.empty_state, parent);
        // bind searches all of parent by ID. If parent already holds another view with one of
        // these IDs, the lookup may return that view instead of the merged one.
        return bind(parent);
    }

    @NonNull
    public static EmptyStateBinding bind(@NonNull View rootView) {
        // Keeps the ID being looked up so the shared error path can name the view that was
        // missing.
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.optionalButton;
            MaterialButton optionalButton = ViewBindings.findChildViewById(rootView, id);
            if (optionalButton == null) {
                break missingId;
            }

            id = R.id.helperCard;
            InformationCard helperCard = ViewBindings.findChildViewById(rootView, id);
            if (helperCard == null) {
                break missingId;
            }

            // No cast here, unlike the layout-rooted bindings. Any root view works as long as the
            // five children are found beneath it.
            return new EmptyStateBinding(rootView, image, title, message, optionalButton, helperCard);
        }
        // Reached only by a break. It converts the failed ID into its resource name for the
        // exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
