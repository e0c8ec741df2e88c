/*
 * Binds fifteen required children of a ConstraintLayout-rooted layout: four cards, six images,
 * three texts, a content layout and a ShimmerFrameLayout. inflate builds LayoutIds.shimmerCards
 * and hands the root to bind. bind checks each id in a fixed order and throws with the first
 * missing id's resource name. The contentLayout, shimmerLayout, itemText and itemCard ids are the
 * same ViewIds constants that SelectableItemBinding requires.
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

public final class ShimmerCardsBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Fields are declared in the same order the constructor takes them, while bind finds them in a
     * different order.
     */
    @NonNull
    public final MaterialCardView cardFour;
    /**
     * cardOne is found by ViewIds.itemCard and textOne by ViewIds.itemText. The other cards and
     * texts are found by shimmer-specific ids.
     */
    @NonNull
    public final MaterialCardView cardOne;
    @NonNull
    public final MaterialCardView cardThree;
    @NonNull
    public final MaterialCardView cardTwo;
    @NonNull
    public final ConstraintLayout layout;
    @NonNull
    public final ShimmerFrameLayout shimmerLayout;
    @NonNull
    public final ImageView imageFive;
    @NonNull
    public final ImageView imageFour;
    @NonNull
    public final ImageView imageOne;
    @NonNull
    public final ImageView imageSix;
    @NonNull
    public final ImageView imageThree;
    @NonNull
    public final ImageView imageTwo;
    @NonNull
    public final TextView textOne;
    @NonNull
    public final TextView textThree;
    @NonNull
    public final TextView textTwo;

    /**
     * Sixteen positional parameters with long same-typed runs of four cards, six images and three
     * texts. The call in bind must keep this exact order, since a swap within a run compiles and
     * silently binds the wrong view.
     */
    private ShimmerCardsBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView cardFour, @NonNull MaterialCardView cardOne,
            @NonNull MaterialCardView cardThree, @NonNull MaterialCardView cardTwo,
            @NonNull ConstraintLayout layout, @NonNull ShimmerFrameLayout shimmerLayout,
            @NonNull ImageView imageFive, @NonNull ImageView imageFour, @NonNull ImageView imageOne,
            @NonNull ImageView imageSix, @NonNull ImageView imageThree, @NonNull ImageView imageTwo,
            @NonNull TextView textOne, @NonNull TextView textThree, @NonNull TextView textTwo) {
        this.rootView = rootView;
        this.cardFour = cardFour;
        this.cardOne = cardOne;
        this.cardThree = cardThree;
        this.cardTwo = cardTwo;
        this.layout = layout;
        this.shimmerLayout = shimmerLayout;
        this.imageFive = imageFive;
        this.imageFour = imageFour;
        this.imageOne = imageOne;
        this.imageSix = imageSix;
        this.imageThree = imageThree;
        this.imageTwo = imageTwo;
        this.textOne = textOne;
        this.textThree = textThree;
        this.textTwo = textTwo;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShimmerCardsBinding inflate(@NonNull LayoutInflater inflater, 
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the new root, not parent, because attachToRoot is false. Attaching is done
        // afterwards by addView.
        View root = inflater.inflate(LayoutIds.shimmerCards, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind throws, a root already added to parent by the line above stays attached.
        return bind(root);
    }

    @NonNull
    public static ShimmerCardsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The content and shimmer layouts are checked first; texts and cards then alternate.
            // The images come last, except that the fourth card sits between the first and second
            // image.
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

            id = ViewIds.shimmerTextThree;
            TextView textThree = ViewBindings.findChildViewById(rootView, id);
            if (textThree == null) {
                break missingId;
            }

            id = ViewIds.shimmerCardThree;
            MaterialCardView cardThree = ViewBindings.findChildViewById(rootView, id);
            if (cardThree == null) {
                break missingId;
            }

            id = ViewIds.shimmerTextTwo;
            TextView textTwo = ViewBindings.findChildViewById(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            id = ViewIds.shimmerCardTwo;
            MaterialCardView cardTwo = ViewBindings.findChildViewById(rootView, id);
            if (cardTwo == null) {
                break missingId;
            }

            // Shares the itemText id with SelectableItemBinding's textTwo. Each binding searches
            // only inside the root it is given, so the shared id never picks up a view from the
            // other layout.
            id = ViewIds.itemText;
            TextView textOne = ViewBindings.findChildViewById(rootView, id);
            if (textOne == null) {
                break missingId;
            }

            id = ViewIds.itemCard;
            MaterialCardView cardOne = ViewBindings.findChildViewById(rootView, id);
            if (cardOne == null) {
                break missingId;
            }

            id = ViewIds.shimmerImageOne;
            ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
            if (imageOne == null) {
                break missingId;
            }

            id = ViewIds.shimmerCardFour;
            MaterialCardView cardFour = ViewBindings.findChildViewById(rootView, id);
            if (cardFour == null) {
                break missingId;
            }

            id = ViewIds.shimmerImageTwo;
            ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = ViewIds.shimmerImageThree;
            ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            // Images are looked up in the order one, two, three, six, four, five. If images four
            // and six were both missing, the exception would name the sixth image's id, because it
            // is checked first.
            id = ViewIds.shimmerImageSix;
            ImageView imageSix = ViewBindings.findChildViewById(rootView, id);
            if (imageSix == null) {
                break missingId;
            }

            id = ViewIds.shimmerImageFour;
            ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
            if (imageFour == null) {
                break missingId;
            }

            id = ViewIds.shimmerImageFive;
            ImageView imageFive = ViewBindings.findChildViewById(rootView, id);
            if (imageFive == null) {
                break missingId;
            }

            // The root cast to ConstraintLayout is not covered by the missing-view checks and
            // fails with ClassCastException for any other root type.
            return new ShimmerCardsBinding((ConstraintLayout) rootView, cardFour, cardOne, cardThree,
                    cardTwo, layout, shimmerLayout, imageFive, imageFour, imageOne, imageSix,
                    imageThree, imageTwo, textOne, textThree, textTwo);
        }
        // Turns the id left by the failing lookup into its resource name. A root with every view
        // present never gets here, because the block returns.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
