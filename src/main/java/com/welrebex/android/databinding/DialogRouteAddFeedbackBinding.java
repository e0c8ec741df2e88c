/*
 * Binds an inflated route-feedback layout to twelve typed fields through parallel arrays. bind
 * looks up each ID in ids into the same slot of views, and throws a NullPointerException with the
 * resource name at the first null. The constructor then casts each slot by position into its
 * field, so the order of ids must match the constructor's indices one to one.
 */
package com.welrebex.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.welrebex.android.ui.common.widget.DialogHeaderLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * The comment dialog: five rating stars, the comment, their errors and the send button (sixthButton).
 */
public final class DialogRouteAddFeedbackBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final DialogHeaderLayout headerLayout;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final EditText comment;

    @NonNull
    public final TextView commentError;

    @NonNull
    public final MaterialCardView footerCard;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final MaterialButton thirdButton;

    @NonNull
    public final MaterialButton fourthButton;

    @NonNull
    public final MaterialButton fifthButton;

    @NonNull
    public final TextView ratingError;

    @NonNull
    public final MaterialButton sixthButton;

    /**
     * Each index is tied to one slot of ids. For example, views[2] becomes comment, so the third
     * ID must name a view that is an EditText, or this cast throws ClassCastException.
     */
    private DialogRouteAddFeedbackBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        this.headerLayout = (DialogHeaderLayout) views[0];
        this.cardView = (MaterialCardView) views[1];
        this.comment = (EditText) views[2];
        this.commentError = (TextView) views[3];
        this.footerCard = (MaterialCardView) views[4];
        this.firstButton = (MaterialButton) views[5];
        this.secondButton = (MaterialButton) views[6];
        this.thirdButton = (MaterialButton) views[7];
        this.fourthButton = (MaterialButton) views[8];
        this.fifthButton = (MaterialButton) views[9];
        this.ratingError = (TextView) views[10];
        this.sixthButton = (MaterialButton) views[11];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRouteAddFeedbackBinding bind(@NonNull View rootView) {
        // Twelve IDs whose positions 0 to 11 are the indices the constructor reads; adding or
        // reordering an entry means changing the constructor to match.
        int[] ids = {R.id.headerLayout, R.id.cardView, R.id.comment, R.id.commentError, R.id.footerCard, R.id.firstButton,
                R.id.secondButton, R.id.thirdButton, R.id.fourthButton, R.id.fifthButton, R.id.ratingError, R.id.sixthButton};
        View[] views = new View[ids.length];
        // Stops at the first ID with no view, so later IDs are not looked up.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                // Example: if ratingError is absent, slots 0 to 9 are filled, i is 10, and the
                // message names ratingError's resource.
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new DialogRouteAddFeedbackBinding((LinearLayout) rootView, views);
    }
}
