/*
 * Holds typed references to a constraint-layout root, one image view and one text view. Instances
 * come only from bind, which looks up each child by resource id and throws if any is absent;
 * getRoot then returns the same root that was passed in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

public final class IconLabelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleText;

    private IconLabelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
                             @NonNull TextView titleText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IconLabelBinding bind(@NonNull View rootView) {
        // Tracks the id of the lookup in progress, so after a break it names the view that was
        // missing; labelText is checked before iconView, so if both are absent the message names
        // labelText.
        int id;
        // Leaving this block early means a required view is missing.
        missingId: {
            id = ViewIds.labelText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.iconView;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            return new IconLabelBinding((ConstraintLayout) rootView, iconView, titleText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
