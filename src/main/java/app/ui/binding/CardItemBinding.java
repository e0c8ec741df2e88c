/*
 * Binds a card item layout rooted at a ConstraintLayout, including one nested layout that
 * IconLabelBinding binds. bind resolves six children in order. The fifth step first finds the
 * include's root view by ID and then hands it to IconLabelBinding.bind. Any null lookup jumps to a
 * shared throw that reports the missing ID, and on success all views go to the private
 * constructor.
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

/**
 * Card item with an included layout.
 */
public final class CardItemBinding implements ViewBinding {
    public final TextView titleText;

    public final ImageView iconImage;

    public final MaterialButton actionButton;

    public final TextView subtitleText;

    /**
     * Binding for the included layout, produced by IconLabelBinding.bind rather than by a direct
     * view lookup. Its own children are reached through this object.
     */
    public final IconLabelBinding includedCard;

    public final TextView footerText;

    private final ConstraintLayout rootView;

    private CardItemBinding(
            final ConstraintLayout rootView,
            final TextView titleText,
            final ImageView iconImage,
            final MaterialButton actionButton,
            final TextView subtitleText,
            final IconLabelBinding includedCard,
            final TextView footerText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
        this.includedCard = includedCard;
        this.footerText = footerText;
    }

    public static CardItemBinding bind(final View view) {
        final TextView titleText;
        final ImageView iconImage;
        final MaterialButton actionButton;
        final TextView subtitleText;
        final IconLabelBinding includedCard;
        final TextView footerText;

        // Never read before a lookup has assigned it. The read at the throw compiles because every
        // break follows an assignment to id.
        int id;
        missingId:
        {
            titleText = ViewBindings.findChildViewById(view, id = ViewIds.cardTitleText);
            if (titleText == null) {
                break missingId;
            }

            iconImage = ViewBindings.findChildViewById(view, id = ViewIds.iconImage);
            if (iconImage == null) {
                break missingId;
            }

            actionButton = ViewBindings.findChildViewById(view, id = ViewIds.cardActionButton);
            if (actionButton == null) {
                break missingId;
            }

            subtitleText = ViewBindings.findChildViewById(view, id = ViewIds.cardSubtitleText);
            if (subtitleText == null) {
                break missingId;
            }

            {
                // Fetched as a plain View because only its presence is checked here. The child
                // views inside it are resolved by IconLabelBinding.bind.
                final View includedView = ViewBindings.findChildViewById(view, id = ViewIds.includedCard);
                if (includedView == null) {
                    break missingId;
                }
                // Runs only once the include root exists, so a null include never reaches the
                // nested bind. The footer lookup that follows reassigns id before its own null
                // check, so a later failure still reports the right ID.
                includedCard = IconLabelBinding.bind(includedView);
            }

            footerText = ViewBindings.findChildViewById(view, id = ViewIds.footerText);
            if (footerText == null) {
                break missingId;
            }
            // The root is cast last, so a root that is not a ConstraintLayout passes every lookup
            // and then fails here with ClassCastException.
            return new CardItemBinding(
                    (ConstraintLayout) view,
                    titleText,
                    iconImage,
                    actionButton,
                    subtitleText,
                    includedCard,
                    footerText);
        }

        // Missing view
        final String resourceName = view.getResources().getResourceName(id);
        // Reached only by break, with id holding the ID whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
