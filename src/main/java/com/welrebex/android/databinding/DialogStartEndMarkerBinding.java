/*
 * Gives typed access to the start or end marker dialog. This includes an included card that is
 * wrapped in its own ItemIconBinding, not kept as a plain view. bind checks five IDs in order and
 * stores them through the private constructor. It throws on the first one that is missing, naming
 * it by resource name. getRoot returns the root that bind received, cast to LinearLayout.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.ItemIconBinding;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * A route's start or end point: the marker card, its coordinates and place, and the button that opens it in a map app.
 */
public final class DialogStartEndMarkerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView footerText;

    /**
     * A nested binding, not a view. Its children are reached through it, for example
     * includedCard.getRoot().
     */
    @NonNull
    public final ItemIconBinding includedCard;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final MaterialButton actionButton;

    private DialogStartEndMarkerBinding(@NonNull LinearLayout rootView, @NonNull TextView footerText, @NonNull ItemIconBinding includedCard, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull MaterialButton actionButton) {
        this.rootView = rootView;
        this.footerText = footerText;
        this.includedCard = includedCard;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogStartEndMarkerBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up, so the exception below names the first missing view in
        // lookup order.
        int id;
        missingId: {
            id = R.id.footerText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.includedCard;
            // Fetched as a plain View because only its presence is checked here. The included
            // layout's own children are bound on the next step.
            View includedCardView = ViewBindings.findChildViewById(rootView, id);
            if (includedCardView == null) {
                break missingId;
            }
            // The include is wrapped as soon as it is found, before the later lookups run. If
            // titleText is then missing, this nested binding is built and then dropped along with
            // the exception.
            ItemIconBinding includedCard = ItemIconBinding.bind(includedCardView);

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

            id = R.id.actionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // The root is cast last. A root of another type fails with ClassCastException only
            // after every child lookup has succeeded.
            return new DialogStartEndMarkerBinding((LinearLayout) rootView, footerText, includedCard, titleText, subtitleText, actionButton);
        }
        // Only reached by a break. It resolves the failed ID to its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
