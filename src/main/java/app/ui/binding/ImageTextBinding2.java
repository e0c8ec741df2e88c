package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;

/**
 * The binding for a layout with a ConstraintLayout root
 * that contains an image view, two text views and a button
 */
public final class ImageTextBinding2 implements ViewBinding {
    private final ConstraintLayout root;

    // The image view displays the icon
    public final ImageView iconImage;

    // The second text view
    public final TextView valueText;

    // The button in the layout
    public final MaterialButton actionButton;

    // The first text view
    public final TextView titleText;

    // Constructor for the ImageTextBinding2 class
    private ImageTextBinding2(
            final ConstraintLayout root,
            final ImageView iconImage,
            final TextView titleText,
            final MaterialButton actionButton,
            final TextView valueText) {
        this.root = root;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.valueText = valueText;
    }

    // Method for binding a view to a new ImageTextBinding2
    public static ImageTextBinding2 bind(final View view) {
        // Find the view with the given ID
        int id = ViewIds.iconImageId;
        // id is reassigned before each lookup, so at the throw it names the first view not found.
        ImageView iconImage = ViewBindings.findChildViewById(view, id);
        if (iconImage != null) {
            // Continue binding the rest of the views
            id = ViewIds.textId;
            // titleText comes from textId and valueText from sharedTextId. Field and ID names do
            // not line up, so go by the ID when changing which view fills which field.
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = ViewIds.actionId;
                MaterialButton actionButton = ViewBindings.findChildViewById(view, id);
                if (actionButton != null) {
                    id = ViewIds.sharedTextId;
                    final TextView valueText = ViewBindings.findChildViewById(view, id);
                    // The root is cast only after all four children are found. A
                    // non-ConstraintLayout root throws ClassCastException rather than the
                    // missing-view exception.
                    if (valueText != null) {
                        // Return the binding
                        return new ImageTextBinding2((ConstraintLayout) view, iconImage, titleText, actionButton, valueText);
                    }
                }
            }
        }
        // Throw an exception if any of the views are missing
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    // Method for getting the root layout of the binding
    @Override
    public ConstraintLayout getRoot() {
        // Returns the view that was passed to bind, as cast there.
        return this.root;
    }
}
