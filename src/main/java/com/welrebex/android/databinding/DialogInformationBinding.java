/*
 * Binds an inflated information-dialog layout to typed public fields for its eight children. bind
 * looks them up by resource ID in a fixed order, drag first and textButton last. It throws a
 * NullPointerException naming the first ID that returns null. Only when all eight exist does it
 * cast the root to LinearLayout and build the holder, and getRoot gives back that same root.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * The information dialog: drag handle, titled footer, icon, caption and its four buttons.
 */
public final class DialogInformationBinding implements ViewBinding {
    /**
     * The root passed to bind; callers reach it only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * A plain View: bind checks only that a view with this ID exists, not its class.
     */
    @NonNull
    public final View drag;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView captionText;

    /**
     * The four buttons are separate fields bound to separate IDs, so each needs its own view in
     * the layout.
     */
    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final MaterialButton onSurfaceButton;

    @NonNull
    public final MaterialButton explorerButton;

    @NonNull
    public final MaterialButton textButton;

    /**
     * Private: instances only come from bind, after every argument was found non-null.
     */
    private DialogInformationBinding(@NonNull LinearLayout rootView, @NonNull View drag, @NonNull ImageView icon, @NonNull TextView footerText, @NonNull TextView captionText, @NonNull MaterialButton primaryButton, @NonNull MaterialButton onSurfaceButton, @NonNull MaterialButton explorerButton, @NonNull MaterialButton textButton) {
        this.rootView = rootView;
        this.drag = drag;
        this.icon = icon;
        this.footerText = footerText;
        this.captionText = captionText;
        this.primaryButton = primaryButton;
        this.onSurfaceButton = onSurfaceButton;
        this.explorerButton = explorerButton;
        this.textButton = textButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogInformationBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a failed lookup breaks out to the error path below, and id still names
        // the view that was not found.
        missingId: {
            id = R.id.drag;
            View drag = ViewBindings.findChildViewById(rootView, id);
            if (drag == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.footerText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.captionText;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.primaryButton;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.onSurfaceButton;
            MaterialButton onSurfaceButton = ViewBindings.findChildViewById(rootView, id);
            if (onSurfaceButton == null) {
                break missingId;
            }

            id = R.id.explorerButton;
            MaterialButton explorerButton = ViewBindings.findChildViewById(rootView, id);
            if (explorerButton == null) {
                break missingId;
            }

            id = R.id.textButton;
            MaterialButton textButton = ViewBindings.findChildViewById(rootView, id);
            if (textButton == null) {
                break missingId;
            }

            // Reached only if all eight views were found; a root that is not a LinearLayout throws
            // ClassCastException here.
            return new DialogInformationBinding((LinearLayout) rootView, drag, icon, footerText, captionText, primaryButton, onSurfaceButton, explorerButton, textButton);
        }
        // Example: with footerText absent, drag and icon pass, the third lookup breaks, and the
        // message carries footerText's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
