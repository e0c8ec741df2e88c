/*
 * Binds the item_route_feedback layout: a FrameLayout root holding a LinearLayout container, five
 * ImageViews, three TextViews and a ShimmerFrameLayout. inflate creates the tree and passes it to
 * bind. bind looks up the ten children in field declaration order and throws NullPointerException
 * naming the first id it cannot find. The text views are declared and looked up as textThree,
 * textOne, textTwo, and that order decides which missing id gets reported.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.facebook.shimmer.ShimmerFrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * A comment with its rating, author and date.
 */
public final class ItemRouteFeedbackBinding implements ViewBinding {
    /**
     * The root is a FrameLayout, and the cast in bind enforces this once all ten lookups succeed.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * container is the first lookup, so a layout without it fails before any image or text view is
     * searched.
     */
    @NonNull
    public final LinearLayout container;

    /**
     * The image fields run from imageTwo to imageSix, and all of them are held as ImageView. A
     * view of another class under one of these ids throws ClassCastException at its assignment in
     * bind.
     */
    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final ImageView imageThree;

    @NonNull
    public final ImageView imageFour;

    @NonNull
    public final ImageView imageFive;

    @NonNull
    public final ImageView imageSix;

    /**
     * textThree precedes textOne and textTwo both in the fields and in the lookups. For example, a
     * layout missing both textOne and textThree reports textThree.
     */
    @NonNull
    public final TextView textThree;

    @NonNull
    public final TextView textOne;

    @NonNull
    public final TextView textTwo;

    /**
     * This is a ShimmerFrameLayout from the Facebook shimmer library. It is looked up last, so it
     * is checked only after the other nine children are found.
     */
    @NonNull
    public final ShimmerFrameLayout containerLoading;

    /**
     * The constructor is private, so bind is the only source of instances. It takes 11 arguments
     * in field order, root first.
     */
    private ItemRouteFeedbackBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull ImageView imageTwo, @NonNull ImageView imageThree, @NonNull ImageView imageFour, @NonNull ImageView imageFive, @NonNull ImageView imageSix, @NonNull TextView textThree, @NonNull TextView textOne, @NonNull TextView textTwo, @NonNull ShimmerFrameLayout containerLoading) {
        this.rootView = rootView;
        this.container = container;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.imageFive = imageFive;
        this.imageSix = imageSix;
        this.textThree = textThree;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.containerLoading = containerLoading;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemRouteFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false returns the item's own root rather than parent; parent only
        // supplies the layout params.
        View root = inflater.inflate(R.layout.item_route_feedback, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, because addView is called on
            // it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRouteFeedbackBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id here, so the throw below can name the one that failed.
        int id;
        // A null result breaks out of this block and skips the constructor call.
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.imageTwo;
            ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.imageThree;
            ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
            if (imageThree == null) {
                break missingId;
            }

            id = R.id.imageFour;
            ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
            if (imageFour == null) {
                break missingId;
            }

            id = R.id.imageFive;
            ImageView imageFive = ViewBindings.findChildViewById(rootView, id);
            if (imageFive == null) {
                break missingId;
            }

            id = R.id.imageSix;
            ImageView imageSix = ViewBindings.findChildViewById(rootView, id);
            if (imageSix == null) {
                break missingId;
            }

            id = R.id.textThree;
            TextView textThree = ViewBindings.findChildViewById(rootView, id);
            if (textThree == null) {
                break missingId;
            }

            id = R.id.textOne;
            TextView textOne = ViewBindings.findChildViewById(rootView, id);
            if (textOne == null) {
                break missingId;
            }

            id = R.id.textTwo;
            TextView textTwo = ViewBindings.findChildViewById(rootView, id);
            if (textTwo == null) {
                break missingId;
            }

            id = R.id.containerLoading;
            ShimmerFrameLayout containerLoading = ViewBindings.findChildViewById(rootView, id);
            if (containerLoading == null) {
                break missingId;
            }

            // This line runs only when container, all five images, all three texts and
            // containerLoading are non-null.
            return new ItemRouteFeedbackBinding((FrameLayout) rootView, container, imageTwo, imageThree, imageFour, imageFive, imageSix, textThree, textOne, textTwo, containerLoading);
        }
        // Example: with container and imageTwo found but imageThree missing, id equals
        // R.id.imageThree, and the message ends with that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
