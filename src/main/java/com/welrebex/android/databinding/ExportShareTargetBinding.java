/*
 * Gives typed access to one export or share target row: two images and two texts under a
 * LinearLayout root. bind looks up the four children in order inside a labelled block. The first
 * missing child breaks to a shared error path that throws with its resource name. The private
 * constructor stores the found views, and getRoot returns the cast root.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * An export or share target row: its logo, title, description and check mark.
 */
public final class ExportShareTargetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView description;

    @NonNull
    public final ImageView checkIcon;

    private ExportShareTargetBinding(@NonNull LinearLayout rootView, @NonNull ImageView logo, @NonNull TextView title, @NonNull TextView description, @NonNull ImageView checkIcon) {
        this.rootView = rootView;
        this.logo = logo;
        this.title = title;
        this.description = description;
        this.checkIcon = checkIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExportShareTargetBinding bind(@NonNull View rootView) {
        // Holds the ID in progress. For example, if logo, title and description are found but
        // checkIcon is not, the message names checkIcon.
        int id;
        missingId: {
            id = R.id.logo;
            // Cast to ImageView at this assignment. A view with this ID of another class throws
            // ClassCastException instead of being reported as missing.
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.checkIcon;
            ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
            if (checkIcon == null) {
                break missingId;
            }

            // The root cast comes after every lookup, so a wrong root type surfaces only once all
            // four children were found.
            return new ExportShareTargetBinding((LinearLayout) rootView, logo, title, description, checkIcon);
        }
        // Only reached by a break out of the block above. The numeric ID becomes its resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
