/*
 * Binds the item_photo layout: a FrameLayout root holding two ImageViews and a MaterialButton.
 * inflate creates the tree and passes it to bind. bind resolves image, selectButton and button in
 * that order, and any gap ends in a NullPointerException naming the first missing id.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.welrebex.android.R;

/**
 * A photo cell: the image, its select mark and its button.
 */
public final class ItemPhotoBinding implements ViewBinding {
    /**
     * Unlike most of the other item bindings here, this root is a FrameLayout, and the cast in
     * bind enforces that.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView selectButton;

    @NonNull
    public final MaterialButton button;

    private ItemPhotoBinding(@NonNull FrameLayout rootView, @NonNull ImageView image, @NonNull ImageView selectButton, @NonNull MaterialButton button) {
        this.rootView = rootView;
        this.image = image;
        this.selectButton = selectButton;
        this.button = button;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false returns the photo cell's own root instead of parent; parent only
        // supplies the layout params.
        View root = inflater.inflate(R.layout.item_photo, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, because this call dereferences
            // it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPhotoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.selectButton;
            ImageView selectButton = ViewBindings.findChildViewById(rootView, id);
            if (selectButton == null) {
                break missingId;
            }

            id = R.id.button;
            // The button is a Material Components MaterialButton, so a plain Button under this id
            // would fail the assignment with ClassCastException.
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // This line runs only when all three lookups returned non-null views.
            return new ItemPhotoBinding((FrameLayout) rootView, image, selectButton, button);
        }
        // Example: with image present but selectButton absent, the lookup of button is skipped,
        // and the message names R.id.selectButton.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
