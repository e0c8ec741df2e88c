/*
 * Binds a loading-state detail layout rooted at a ConstraintLayout that holds sixteen required
 * views. Among them are a ShimmerFrameLayout with a placeholder text, a card with its content
 * layout, several MaterialButtons, a NestedScrollView and a Space. bind resolves them one by one
 * in declaration order. The first ID whose lookup returns null breaks out of the labeled block,
 * and a single NullPointerException reports that ID's resource name. On success the root is cast
 * and all sixteen views go to the private constructor, with getRoot returning the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Loading state with placeholder content
 */
public final class ShimmerDetailBinding implements ViewBinding {
    public final MaterialButton primaryButton;

    public final MaterialButton secondaryButton;

    public final TextView titleText;

    public final ImageView iconImage;

    public final TextView subtitleText;

    public final MaterialButton actionButton;

    public final ConstraintLayout contentLayout;

    public final MaterialCardView cardView;

    /**
     * Only located here; nothing in this class starts or stops its shimmer animation.
     */
    public final ShimmerFrameLayout shimmerLayout;

    public final TextView placeholderText;

    public final MaterialButton leftButton;

    public final MaterialButton rightButton;

    public final NestedScrollView scrollView;

    /**
     * Even the Space view is required, so a layout without it fails bind like any other missing
     * child.
     */
    public final Space spacer;

    public final MaterialButton bottomButton;

    public final TextView footerText;

    private final ConstraintLayout rootView;

    private ShimmerDetailBinding(
            final ConstraintLayout rootView,
            final MaterialButton primaryButton,
            final MaterialButton secondaryButton,
            final TextView titleText,
            final ImageView iconImage,
            final TextView subtitleText,
            final MaterialButton actionButton,
            final ConstraintLayout contentLayout,
            final MaterialCardView cardView,
            final ShimmerFrameLayout shimmerLayout,
            final TextView placeholderText,
            final MaterialButton leftButton,
            final MaterialButton rightButton,
            final NestedScrollView scrollView,
            final Space spacer,
            final MaterialButton bottomButton,
            final TextView footerText) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.cardView = cardView;
        this.shimmerLayout = shimmerLayout;
        this.placeholderText = placeholderText;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.scrollView = scrollView;
        this.spacer = spacer;
        this.bottomButton = bottomButton;
        this.footerText = footerText;
    }

    /**
     * Precondition: view is this layout's root and a ConstraintLayout. With sixteen lookups, the
     * order decides which ID is reported. For example, if both shimmerLayout and footerText are
     * absent, the exception names ViewIds.shimmerLayout, since it is checked first.
     */
    public static ShimmerDetailBinding bind(final View view) {
        final MaterialButton primaryButton;
        final MaterialButton secondaryButton;
        final TextView titleText;
        final ImageView iconImage;
        final TextView subtitleText;
        final MaterialButton actionButton;
        final ConstraintLayout contentLayout;
        final MaterialCardView cardView;
        final ShimmerFrameLayout shimmerLayout;
        final TextView placeholderText;
        final MaterialButton leftButton;
        final MaterialButton rightButton;
        final NestedScrollView scrollView;
        final Space spacer;
        final MaterialButton bottomButton;
        final TextView footerText;

        // Written by every lookup expression before the search runs, so after a break it matches
        // the step that failed.
        int id;
        missingId:
        {
            primaryButton = ViewBindings.findChildViewById(view, id = ViewIds.primaryButton);
            if (primaryButton == null) {
                break missingId;
            }

            secondaryButton = ViewBindings.findChildViewById(view, id = ViewIds.secondaryButton);
            if (secondaryButton == null) {
                break missingId;
            }

            titleText = ViewBindings.findChildViewById(view, id = ViewIds.titleText);
            if (titleText == null) {
                break missingId;
            }

            // Shares ViewIds.iconImage with CardItemBinding and DetailPanelBinding. The search is
            // limited to views below this root, so other layouts that use the same ID do not
            // affect it.
            iconImage = ViewBindings.findChildViewById(view, id = ViewIds.iconImage);
            if (iconImage == null) {
                break missingId;
            }

            subtitleText = ViewBindings.findChildViewById(view, id = ViewIds.subtitleText);
            if (subtitleText == null) {
                break missingId;
            }

            actionButton = ViewBindings.findChildViewById(view, id = ViewIds.detailActionButton);
            if (actionButton == null) {
                break missingId;
            }

            contentLayout = ViewBindings.findChildViewById(view, id = ViewIds.shimmerContentLayout);
            if (contentLayout == null) {
                break missingId;
            }

            cardView = ViewBindings.findChildViewById(view, id = ViewIds.shimmerCard);
            if (cardView == null) {
                break missingId;
            }

            // The layout, card, shimmer container and placeholder are each fetched by their own
            // ID. Code that uses placeholderText therefore does not need to go through
            // shimmerLayout.
            shimmerLayout = ViewBindings.findChildViewById(view, id = ViewIds.shimmerLayout);
            if (shimmerLayout == null) {
                break missingId;
            }

            placeholderText = ViewBindings.findChildViewById(view, id = ViewIds.placeholderText);
            if (placeholderText == null) {
                break missingId;
            }

            leftButton = ViewBindings.findChildViewById(view, id = ViewIds.leftButton);
            if (leftButton == null) {
                break missingId;
            }

            rightButton = ViewBindings.findChildViewById(view, id = ViewIds.rightButton);
            if (rightButton == null) {
                break missingId;
            }

            scrollView = ViewBindings.findChildViewById(view, id = ViewIds.scrollView);
            if (scrollView == null) {
                break missingId;
            }

            spacer = ViewBindings.findChildViewById(view, id = ViewIds.spacer);
            if (spacer == null) {
                break missingId;
            }

            bottomButton = ViewBindings.findChildViewById(view, id = ViewIds.bottomButton);
            if (bottomButton == null) {
                break missingId;
            }

            // footerText is found under the shared ViewIds.labelText, not under a footer-specific
            // ID.
            footerText = ViewBindings.findChildViewById(view, id = ViewIds.labelText);
            if (footerText == null) {
                break missingId;
            }
            // Reached only after all sixteen lookups succeed; the root cast here is the last step
            // that can fail.
            return new ShimmerDetailBinding(
                    (ConstraintLayout) view,
                    primaryButton,
                    secondaryButton,
                    titleText,
                    iconImage,
                    subtitleText,
                    actionButton,
                    contentLayout,
                    cardView,
                    shimmerLayout,
                    placeholderText,
                    leftButton,
                    rightButton,
                    scrollView,
                    spacer,
                    bottomButton,
                    footerText);
        }

        // Missing view
        final String resourceName = view.getResources().getResourceName(id);
        // Reports the child by resource name, in package:type/entry form, rather than by its raw
        // integer ID.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
