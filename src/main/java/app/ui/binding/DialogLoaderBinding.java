/*
 * Binds the loader dialog's layout. bind looks up the logo and then the progress indicator under
 * the given root. When both exist, it casts the root to FrameLayout and keeps all three views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * The loader dialog's logo and the progress bar that fades in under it.
 */
public final class DialogLoaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final LinearProgressIndicator exitProgress;

    private DialogLoaderBinding(@NonNull FrameLayout rootView, @NonNull ImageView logoImage, @NonNull LinearProgressIndicator exitProgress) {
        this.rootView = rootView;
        this.logoImage = logoImage;
        this.exitProgress = exitProgress;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLoaderBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this labelled block, and id still holds the missing view's
        // ID for the error. The indicator is not looked up when the logo is missing.
        missingId: {
            id = ViewIds.logoImage;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = ViewIds.exitProgress;
            LinearProgressIndicator exitProgress = ViewBindings.findChildViewById(rootView, id);
            if (exitProgress == null) {
                break missingId;
            }

            // Reached only when both views exist. A root that is not a FrameLayout throws
            // ClassCastException here.
            return new DialogLoaderBinding((FrameLayout) rootView, logoImage, exitProgress);
        }
        // Turns the missing ID into its full resource name for the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
