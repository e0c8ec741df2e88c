/*
 * Binds an item layout with a constraint-layout root to five typed child views: an icon, a button
 * and three text views. bind checks each id in a fixed nested order and either returns a binding
 * holding every view or throws naming the first absent id. The constructor is private, so every
 * instance comes from bind.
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

import com.google.android.material.button.MaterialButton;

public final class ImageItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final MaterialButton actionButton;

    /**
     * Resolved from ViewIds.headlineText in bind.
     */
    @NonNull
    public final TextView subtitleText;

    /**
     * Resolved from ViewIds.bodyText in bind.
     */
    @NonNull
    public final TextView badgeText;

    private ImageItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
                             @NonNull TextView titleText, @NonNull MaterialButton actionButton,
                             @NonNull TextView subtitleText, @NonNull TextView badgeText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
        this.badgeText = badgeText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a check fails the throw below reports the
        // id that returned null; for example, if the icon and title are found but the button is
        // not, the message names itemActionButton.
        int id = ViewIds.itemIcon;

        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
        if (iconView != null) {
            id = ViewIds.itemTitleText;

            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ViewIds.itemActionButton;

                MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
                if (actionButton != null) {
                    id = ViewIds.headlineText;

                    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                    if (subtitleText != null) {
                        id = ViewIds.bodyText;

                        TextView badgeText = ViewBindings.findChildViewById(rootView, id);
                        if (badgeText != null) {
                            // The cast throws ClassCastException if the passed root is not a
                            // ConstraintLayout, even when all children were found.
                            return new ImageItemBinding((ConstraintLayout) rootView, iconView, titleText,
                                    actionButton, subtitleText, badgeText);
                        }
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
