/*
 * Resolves the fifteen required views of a panel layout rooted at a ConstraintLayout. These are
 * two buttons with an icon and a label, then a section group and a footer group, each made of a
 * layout, a card and text or button views. bind looks them up by ID strictly in declaration order.
 * The first null result breaks out of the labeled block to a single throw that names the missing
 * resource. When all are present, the root is cast and everything goes to the private constructor,
 * and getRoot then returns that root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Panel layout with two card sections and buttons.
 */
public final class DetailPanelBinding implements ViewBinding {
    public final MaterialButton primaryButton;

    public final ImageView iconImage;

    public final MaterialButton secondaryButton;

    public final TextView labelText;

    /**
     * Section group: the layout, its card and three text views are separate fields, each found by
     * its own ID. Code that reaches a section text view therefore needs no path through
     * sectionLayout or sectionCard.
     */
    public final ConstraintLayout sectionLayout;

    public final MaterialCardView sectionCard;

    public final TextView sectionTitle;

    public final TextView sectionSubtitle;

    public final TextView sectionValue;

    /**
     * Footer group, fetched the same way as the section group. footerLabel is found under the
     * shared ViewIds.labelText rather than a footer-specific ID.
     */
    public final ConstraintLayout footerLayout;

    public final MaterialCardView footerCard;

    public final TextView footerTitle;

    public final MaterialButton footerButton;

    public final TextView footerLabel;

    public final TextView footerValue;

    private final ConstraintLayout rootView;

    private DetailPanelBinding(
            final ConstraintLayout rootView,
            final MaterialButton primaryButton,
            final ImageView iconImage,
            final MaterialButton secondaryButton,
            final TextView labelText,
            final ConstraintLayout sectionLayout,
            final MaterialCardView sectionCard,
            final TextView sectionTitle,
            final TextView sectionSubtitle,
            final TextView sectionValue,
            final ConstraintLayout footerLayout,
            final MaterialCardView footerCard,
            final TextView footerTitle,
            final MaterialButton footerButton,
            final TextView footerLabel,
            final TextView footerValue) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.iconImage = iconImage;
        this.secondaryButton = secondaryButton;
        this.labelText = labelText;
        this.sectionLayout = sectionLayout;
        this.sectionCard = sectionCard;
        this.sectionTitle = sectionTitle;
        this.sectionSubtitle = sectionSubtitle;
        this.sectionValue = sectionValue;
        this.footerLayout = footerLayout;
        this.footerCard = footerCard;
        this.footerTitle = footerTitle;
        this.footerButton = footerButton;
        this.footerLabel = footerLabel;
        this.footerValue = footerValue;
    }

    /**
     * Precondition: view is the root of this layout and a ConstraintLayout. Lookups run in field
     * order, so when several views are absent the exception names only the first. For example,
     * with sectionCard and footerCard both missing it names the sectionCard ID, because that one
     * is checked first.
     */
    public static DetailPanelBinding bind(final View view) {
        final MaterialButton primaryButton;
        final ImageView iconImage;
        final MaterialButton secondaryButton;
        final TextView labelText;
        final ConstraintLayout sectionLayout;
        final MaterialCardView sectionCard;
        final TextView sectionTitle;
        final TextView sectionSubtitle;
        final TextView sectionValue;
        final ConstraintLayout footerLayout;
        final MaterialCardView footerCard;
        final TextView footerTitle;
        final MaterialButton footerButton;
        final TextView footerLabel;
        final TextView footerValue;

        // Holds the ID of the lookup in progress. It is read only after a break, when it names the
        // child that was not found.
        int id;
        missingId:
        {
            primaryButton = ViewBindings.findChildViewById(view, id = ViewIds.panelPrimaryButton);
            if (primaryButton == null) {
                break missingId;
            }

            // Uses ViewIds.iconImage, the same ID that CardItemBinding and ShimmerDetailBinding
            // use for their icon. The search covers only views below the given root.
            iconImage = ViewBindings.findChildViewById(view, id = ViewIds.iconImage);
            if (iconImage == null) {
                break missingId;
            }

            secondaryButton = ViewBindings.findChildViewById(view, id = ViewIds.panelSecondaryButton);
            if (secondaryButton == null) {
                break missingId;
            }

            labelText = ViewBindings.findChildViewById(view, id = ViewIds.panelLabelText);
            if (labelText == null) {
                break missingId;
            }

            // The generic lookup result is assigned to a ConstraintLayout field. A view under this
            // ID of another type therefore fails with ClassCastException at this assignment, not
            // at the null check.
            sectionLayout = ViewBindings.findChildViewById(view, id = ViewIds.sectionLayout);
            if (sectionLayout == null) {
                break missingId;
            }

            sectionCard = ViewBindings.findChildViewById(view, id = ViewIds.sectionCard);
            if (sectionCard == null) {
                break missingId;
            }

            sectionTitle = ViewBindings.findChildViewById(view, id = ViewIds.sectionTitleText);
            if (sectionTitle == null) {
                break missingId;
            }

            sectionSubtitle = ViewBindings.findChildViewById(view, id = ViewIds.sectionSubtitleText);
            if (sectionSubtitle == null) {
                break missingId;
            }

            sectionValue = ViewBindings.findChildViewById(view, id = ViewIds.sectionValueText);
            if (sectionValue == null) {
                break missingId;
            }

            footerLayout = ViewBindings.findChildViewById(view, id = ViewIds.footerLayout);
            if (footerLayout == null) {
                break missingId;
            }

            footerCard = ViewBindings.findChildViewById(view, id = ViewIds.footerCard);
            if (footerCard == null) {
                break missingId;
            }

            footerTitle = ViewBindings.findChildViewById(view, id = ViewIds.footerTitleText);
            if (footerTitle == null) {
                break missingId;
            }

            footerButton = ViewBindings.findChildViewById(view, id = ViewIds.footerButton);
            if (footerButton == null) {
                break missingId;
            }

            // footerLabel uses ViewIds.labelText, which RangeSliderBinding, ShimmerDetailBinding
            // and SliderItemBinding also use for their own text views. Here the lookup returns the
            // view under that ID within this root only.
            footerLabel = ViewBindings.findChildViewById(view, id = ViewIds.labelText);
            if (footerLabel == null) {
                break missingId;
            }

            footerValue = ViewBindings.findChildViewById(view, id = ViewIds.footerValueText);
            if (footerValue == null) {
                break missingId;
            }
            // Reached only when all fifteen lookups returned non-null. The root cast here is the
            // last check that can fail.
            return new DetailPanelBinding(
                    (ConstraintLayout) view,
                    primaryButton,
                    iconImage,
                    secondaryButton,
                    labelText,
                    sectionLayout,
                    sectionCard,
                    sectionTitle,
                    sectionSubtitle,
                    sectionValue,
                    footerLayout,
                    footerCard,
                    footerTitle,
                    footerButton,
                    footerLabel,
                    footerValue);
        }

        // Missing view
        final String resourceName = view.getResources().getResourceName(id);
        // The message carries the name from getResources().getResourceName in package:type/entry
        // form, so the failing child can be identified without mapping the integer ID back.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the same view that was passed to bind, typed as ConstraintLayout.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
