/*
 * Binds an image with two text views under a ConstraintLayout root. It works either from an
 * existing view through bind, or by inflating LayoutIds.imageText through inflate, which then
 * calls bind. bind resolves the three children in order and throws NullPointerException naming the
 * first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Image with text layout
 */
public final class ImageTextBinding implements ViewBinding {
    public final ImageView iconImage;

    public final TextView titleText;

    public final TextView subtitleText;

    private final ConstraintLayout rootView;

    private ImageTextBinding(
            final ConstraintLayout rootView,
            final ImageView iconImage,
            final TextView titleText,
            final TextView subtitleText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    /**
     * Looks up the image under ViewIds.itemImage and the two texts under item-specific IDs. The
     * first null aborts to the shared throw with id still set to that ID.
     */
    public static ImageTextBinding bind(final View view) {
        final ImageView iconImage;
        final TextView titleText;
        final TextView subtitleText;

        int id;
        missingId:
        {
            iconImage = ViewBindings.findChildViewById(view, id = ViewIds.itemImage);
            if (iconImage == null) {
                break missingId;
            }

            titleText = ViewBindings.findChildViewById(view, id = ViewIds.itemTitleText);
            if (titleText == null) {
                break missingId;
            }

            subtitleText = ViewBindings.findChildViewById(view, id = ViewIds.itemSubtitleText);
            if (subtitleText == null) {
                break missingId;
            }
            return new ImageTextBinding(
                    (ConstraintLayout) view,
                    iconImage,
                    titleText,
                    subtitleText);
        }

        // Missing view
        final String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates with attachToRoot false so that the call returns the layout's own root, which bind
     * casts to ConstraintLayout; a non-null parent still supplies the layout params. Attaching is
     * then done by hand with addView, so attachToParent true needs a non-null parent.
     */
    public static ImageTextBinding inflate(
            final LayoutInflater inflater,
            final ViewGroup parent,
            final boolean attachToParent) {
        final View root = inflater.inflate(LayoutIds.imageText, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
