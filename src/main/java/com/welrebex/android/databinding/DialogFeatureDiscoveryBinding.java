/*
 * Wraps an inflated feature-discovery layout in a holder of ten typed public fields. bind resolves
 * each child by resource ID in declaration order, from bitmapBackground through nextButton. On the
 * first null result it throws a NullPointerException that names the missing ID's resource.
 * Otherwise it casts the root to ConstraintLayout and returns the holder, whose fields callers
 * then use directly.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.welrebex.android.R;

/**
 * Feature discovery: the highlighted feature with its pulsing background, a toolbar to copy menu items from, and the explanation card.
 */
public final class DialogFeatureDiscoveryBinding implements ViewBinding {
    /**
     * The root passed to bind, returned unchanged by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as plain View, so whatever view class carries this ID in the layout is accepted as
     * is.
     */
    @NonNull
    public final View bitmapBackground;

    /**
     * Also a plain View; bind checks only that it exists, not its class.
     */
    @NonNull
    public final View bitmapBackgroundPulse;

    @NonNull
    public final FrameLayout featureContainer;

    @NonNull
    public final ImageView featureBitmap;

    /**
     * Bound as a MaterialToolbar, so the layout's view with this ID must be that class or a
     * subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final MaterialButton nextButton;

    /**
     * Takes every view already checked by bind; private so no caller can build a binding with
     * unchecked fields.
     */
    private DialogFeatureDiscoveryBinding(@NonNull ConstraintLayout rootView, @NonNull View bitmapBackground, @NonNull View bitmapBackgroundPulse, @NonNull FrameLayout featureContainer, @NonNull ImageView featureBitmap, @NonNull MaterialToolbar toolbar, @NonNull MaterialCardView card, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull MaterialButton primaryButton, @NonNull MaterialButton nextButton) {
        this.rootView = rootView;
        this.bitmapBackground = bitmapBackground;
        this.bitmapBackgroundPulse = bitmapBackgroundPulse;
        this.featureContainer = featureContainer;
        this.featureBitmap = featureBitmap;
        this.toolbar = toolbar;
        this.card = card;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.primaryButton = primaryButton;
        this.nextButton = nextButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFeatureDiscoveryBinding bind(@NonNull View rootView) {
        // Records the ID of the lookup in progress; after a break it still holds the one that came
        // back null.
        int id;
        // Each failed lookup breaks out of this block to the shared error path below, skipping all
        // later lookups.
        missingId: {
            id = R.id.bitmapBackground;
            View bitmapBackground = ViewBindings.findChildViewById(rootView, id);
            if (bitmapBackground == null) {
                break missingId;
            }

            id = R.id.bitmapBackgroundPulse;
            View bitmapBackgroundPulse = ViewBindings.findChildViewById(rootView, id);
            if (bitmapBackgroundPulse == null) {
                break missingId;
            }

            id = R.id.featureContainer;
            FrameLayout featureContainer = ViewBindings.findChildViewById(rootView, id);
            if (featureContainer == null) {
                break missingId;
            }

            id = R.id.featureBitmap;
            ImageView featureBitmap = ViewBindings.findChildViewById(rootView, id);
            if (featureBitmap == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.card;
            MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.primaryButton;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.nextButton;
            MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            // Reached only when all ten lookups found a view; the cast fails with
            // ClassCastException if the root is not a ConstraintLayout.
            return new DialogFeatureDiscoveryBinding((ConstraintLayout) rootView, bitmapBackground, bitmapBackgroundPulse, featureContainer, featureBitmap, toolbar, card, titleText, subtitleText, primaryButton, nextButton);
        }
        // Example: if only nextButton is absent, the nine earlier lookups pass, id still holds
        // R.id.nextButton, and its resource name ends up in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
