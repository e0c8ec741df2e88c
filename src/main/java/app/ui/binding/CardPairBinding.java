/*
 * Binds a layout made of two cards, two icons and a title and subtitle, all under a root
 * constraint layout. Unlike the merged layouts, inflate creates a standalone root view and can
 * optionally add it to the parent; bind then searches that root. bind needs all six child views
 * and casts the root to ConstraintLayout, so a wrong root type or a missing child makes it throw.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.google.android.material.card.MaterialCardView;

public final class CardPairBinding implements ViewBinding {
    /**
     * Typed as ConstraintLayout because bind casts the view it receives. Passing any other root
     * type to bind throws a ClassCastException.
     */
    private final ConstraintLayout root;

    public final MaterialCardView firstCard;
    public final MaterialCardView secondCard;
    public final TextView titleText;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final TextView subtitleText;

    private CardPairBinding(ConstraintLayout root, MaterialCardView firstCard, MaterialCardView secondCard, TextView titleText, ImageView firstIcon, ImageView secondIcon, TextView subtitleText) {
        this.root = root;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
        this.titleText = titleText;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.subtitleText = subtitleText;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static CardPairBinding bind(View view) {
        // The lookups are nested, so a missing view stops the chain and leaves its ID in id for
        // the error message built after the nesting.
        int id = ViewIds.pairFirstCard;
        MaterialCardView firstCard = ViewBindings.findChildViewById(view, id);
        if (firstCard != null) {
            id = ViewIds.pairSecondCard;
            MaterialCardView secondCard = ViewBindings.findChildViewById(view, id);
            if (secondCard != null) {
                id = ViewIds.cardTitleText;
                TextView titleText = ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    // The first icon shares the iconImage ID with the button card layout, so the
                    // same ID constant can resolve in either layout.
                    id = ViewIds.iconImage;
                    ImageView firstIcon = ViewBindings.findChildViewById(view, id);
                    if (firstIcon != null) {
                        id = ViewIds.secondIconImage;
                        ImageView secondIcon = ViewBindings.findChildViewById(view, id);
                        if (secondIcon != null) {
                            id = ViewIds.subtitleText;
                            TextView subtitleText = ViewBindings.findChildViewById(view, id);
                            if (subtitleText != null) {
                                // The cast is reached only after all six children have been found,
                                // so a missing child is reported before any problem with the root
                                // type.
                                return new CardPairBinding((ConstraintLayout) view, firstCard, secondCard, titleText, firstIcon, secondIcon, subtitleText);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * attachToParent chooses whether the new root is added to parent. When it is true, parent must
     * not be null because addView is called on it.
     */
    public static CardPairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot set to false still passes parent, which lets the inflater
        // size the root from parent's layout params without attaching it yet.
        View root = inflater.inflate(LayoutIds.cardPair, parent, false);
        if (attachToParent) {
            // The root is added here, after inflation, only when the caller asks for it; otherwise
            // the caller owns placing it.
            parent.addView(root);
        }

        // Binding the new root, not parent, keeps the search inside this layout even when parent
        // holds other children.
        return bind(root);
    }
}
