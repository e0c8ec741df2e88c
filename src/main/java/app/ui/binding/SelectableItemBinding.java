/*
 * Binds ten required children of a layout whose root is a MaterialCardView, among them a shimmer
 * container, a check box and two cards nested inside the root card. inflate builds
 * LayoutIds.selectableItem and passes the root to bind. bind looks up each id in a fixed order and
 * throws on the first missing one. The contentLayout, shimmerLayout, itemText and itemCard ids are
 * also looked up by ShimmerCardsBinding, so a change to those ViewIds constants affects both
 * bindings.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.imageview.ShapeableImageView;

public final class SelectableItemBinding implements ViewBinding {

    /**
     * The root is a MaterialCardView rather than the ConstraintLayout used by most bindings here,
     * and getRoot returns it with that type.
     */
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Found by ViewIds.titleCard, while cardTwo is found by ViewIds.itemCard and textTwo by
     * ViewIds.itemText. The field numbering therefore does not follow the id names.
     */
    @NonNull
    public final MaterialCardView cardOne;
    @NonNull
    public final MaterialCardView cardTwo;
    @NonNull
    public final MaterialCheckBox checkBox;
    @NonNull
    public final ConstraintLayout layout;
    @NonNull
    public final ShimmerFrameLayout shimmerLayout;
    @NonNull
    public final ImageView imageOne;
    @NonNull
    public final ImageView imageTwo;
    @NonNull
    public final ShapeableImageView shapeImage;
    @NonNull
    public final TextView textTwo;
    @NonNull
    public final TextView titleText;

    /**
     * cardOne and cardTwo, imageOne and imageTwo, and textTwo and titleText are same-typed pairs.
     * Swapping the members of a pair in the call from bind compiles but cross-wires the fields.
     */
    private SelectableItemBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView cardOne, @NonNull MaterialCardView cardTwo,
            @NonNull MaterialCheckBox checkBox, @NonNull ConstraintLayout layout,
            @NonNull ShimmerFrameLayout shimmerLayout, @NonNull ImageView imageOne,
            @NonNull ImageView imageTwo, @NonNull ShapeableImageView shapeImage,
            @NonNull TextView textTwo, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.checkBox = checkBox;
        this.layout = layout;
        this.shimmerLayout = shimmerLayout;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.shapeImage = shapeImage;
        this.textTwo = textTwo;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectableItemBinding inflate(@NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false regardless of attachToParent, because passing true would make the
        // inflater return parent instead of the new card. Attaching is left to addView, which
        // requires a non-null parent.
        View root = inflater.inflate(LayoutIds.selectableItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectableItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookup order starts with the content and shimmer layouts and ends with shapeImage.
            // Only the first absent id in this order is reported.
            id = ViewIds.contentLayout;
            ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = ViewIds.shimmerLayout;
            ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLayout == null) {
                break missingId;
            }

            id = ViewIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.titleCard;
            // Because findChildViewById searches only the root's descendants, the root card itself
            // can never satisfy this lookup, even though it is also a MaterialCardView.
            MaterialCardView cardOne = ViewBindings.findChildViewById(rootView, id);
            if (cardOne == null) {
                break missingId;
            }

            id = ViewIds.selectableImageOne;
            ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = ViewIds.selectableImageTwo;
            ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = ViewIds.checkBox;
            MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = ViewIds.itemText;
            TextView textTwo = ViewBindings.findChildViewById(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            id = ViewIds.itemCard;
            MaterialCardView cardTwo = ViewBindings.findChildViewById(rootView, id);
            if (cardTwo == null) {
                break missingId;
            }

            id = ViewIds.shapeImage;
            ShapeableImageView shapeImage = ViewBindings.findChildViewById(rootView, id);
            if (shapeImage == null) {
                break missingId;
            }

            // The root cast requires a MaterialCardView. For a root of any other class, it throws
            // ClassCastException after all ten lookups have passed.
            return new SelectableItemBinding((MaterialCardView) rootView, cardOne, cardTwo, checkBox,
                    layout, shimmerLayout, imageOne, imageTwo, shapeImage, textTwo, titleText);
        }
        // id holds the last value assigned before the break. For example, it is ViewIds.checkBox
        // if the check box was the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
