/*
 * Binds an image card with an image, two text views and a Material button under a ConstraintLayout
 * root. bind finds them in that order and throws naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources.ViewIds;

public final class ImageCardBinding2 implements ViewBinding {
    /**
     * Kept as a ConstraintLayout, cast from the view given to bind once every lookup has
     * succeeded.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final TextView subtitleView;

    /**
     * Private, so bind is the only caller, and it passes only views it has checked for null.
     */
    private ImageCardBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
            @NonNull TextView titleView, @NonNull MaterialButton button,
            @NonNull TextView subtitleView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.titleView = titleView;
        this.button = button;
        this.subtitleView = subtitleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageCardBinding2 bind(@NonNull View rootView) {
        // Records the current lookup's id so the error after the block can report it.
        int id;
        missingId: {
            id = ViewIds.cardImage;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // titleView is filled from the cardLabel id, while subtitleView below comes from
            // titleText, so the field names do not follow the ids.
            id = ViewIds.cardLabel;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.cardButton;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // This is the last lookup, so a missing titleText view is reported only after the
            // image, label and button were all found.
            id = ViewIds.titleText;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            // The cast of the root happens here, after all four lookups. A root of another type
            // throws ClassCastException, not the missing-view error.
            return new ImageCardBinding2((ConstraintLayout) rootView, imageView, titleView, button,
                    subtitleView);
        }
        // Resolves the id that failed into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
