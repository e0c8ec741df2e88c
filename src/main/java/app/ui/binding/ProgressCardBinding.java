/*
 * Binds a progress card layout to ten child views: a circular progress indicator, four text views,
 * an action button and four shaped image views, plus the root itself exposed as contentLayout.
 * inflate creates the view from LayoutIds.progressCard, optionally adds it to the parent, then
 * calls bind. bind resolves each id in turn and either builds the binding or throws naming the
 * first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ShapeableImageView avatarView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView statusText;

    /**
     * Not looked up by id: bind sets it to the root view itself, so this field and getRoot return
     * the same object.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ShapeableImageView thumbnailView;

    @NonNull
    public final ShapeableImageView coverView;

    @NonNull
    public final ShapeableImageView badgeView;

    /**
     * The first view bind resolves; if it is absent, no other lookup runs.
     */
    @NonNull
    public final CircularProgressIndicator progressIndicator;

    private ProgressCardBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView avatarView,
                                @NonNull TextView titleText, @NonNull MaterialButton actionButton,
                                @NonNull TextView subtitleText, @NonNull TextView detailText, @NonNull TextView statusText,
                                @NonNull ConstraintLayout contentLayout, @NonNull ShapeableImageView thumbnailView,
                                @NonNull ShapeableImageView coverView, @NonNull ShapeableImageView badgeView,
                                @NonNull CircularProgressIndicator progressIndicator) {
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.statusText = statusText;
        this.contentLayout = contentLayout;
        this.thumbnailView = thumbnailView;
        this.coverView = coverView;
        this.badgeView = badgeView;
        this.progressIndicator = progressIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressCardBinding bind(@NonNull View rootView) {
        // Keeps the id of the lookup under way so the throw after the block can name it; for
        // example, with the indicator and title found but the button absent, the break leaves id
        // at progressActionButton.
        int id;
        // Leaving this block early means a required view is missing.
        missingId: {
            id = ViewIds.progressIndicator;
            CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            // The root is cast before any further lookup, so a root that is not a ConstraintLayout
            // throws ClassCastException here, after the indicator was found, instead of a
            // missing-view error for later ids.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = ViewIds.progressTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.progressActionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.progressSubtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.progressDetailText;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = ViewIds.progressStatusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // The four image views are resolved last, so a missing image is reported only when the
            // indicator, every text view and the button are present.
            id = ViewIds.avatarView;
            ShapeableImageView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }

            id = ViewIds.thumbnailView;
            ShapeableImageView thumbnailView = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailView == null) {
                break missingId;
            }

            id = ViewIds.coverView;
            ShapeableImageView coverView = ViewBindings.findChildViewById(rootView, id);
            if (coverView == null) {
                break missingId;
            }

            id = ViewIds.badgeView;
            ShapeableImageView badgeView = ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingId;
            }

            // Argument order follows the constructor, not the lookup order; rootView and
            // contentLayout both receive the same root.
            return new ProgressCardBinding((ConstraintLayout) rootView, avatarView, titleText, actionButton,
                    subtitleText, detailText, statusText, contentLayout, thumbnailView, coverView, badgeView,
                    progressIndicator);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ProgressCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating with attachToRoot false uses the parent only for layout params; the view is
        // added manually below, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.progressCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the fresh root whether or not it was attached, so a layout missing a
        // required child throws even after it has been added to the parent.
        return bind(root);
    }
}
