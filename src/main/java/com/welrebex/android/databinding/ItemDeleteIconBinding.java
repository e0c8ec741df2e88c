/*
 * Wraps a layout whose root is itself an ImageView, so there are no child lookups and bind only
 * casts the root view.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welrebex.android.R;

/**
 * The delete icon put in a setting's icon container.
 */
public final class ItemDeleteIconBinding implements ViewBinding {
    /**
     * Both the root and the only view; getRoot returns the icon itself.
     */
    @NonNull
    private final ImageView rootView;

    private ItemDeleteIconBinding(@NonNull ImageView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeleteIconBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only supplies layout params. The icon is added to it afterwards only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_delete_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDeleteIconBinding bind(@NonNull View rootView) {
        // No id check happens here, so bind never throws the missing-view exception; a root that
        // is not an ImageView fails with ClassCastException instead.
        return new ItemDeleteIconBinding((ImageView) rootView);
    }
}
