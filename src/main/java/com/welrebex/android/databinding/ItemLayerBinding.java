/*
 * Holds typed references to the item_layer layout's LinearLayout root and to three of its child
 * views. A caller can create the views through inflate, which passes the new root to bind, or hand
 * an already inflated root straight to bind. bind looks up image, title and check in that order
 * and stops at the first one that is absent.
 */
package com.welrebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrebex.android.R;

/**
 * An overlay layer's cell: its image, name and selection mark.
 */
public final class ItemLayerBinding implements ViewBinding {
    /**
     * Returned by getRoot. Its type is fixed by the cast in bind, so a layout whose root is not a
     * LinearLayout fails there with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView check;

    private ItemLayerBinding(@NonNull LinearLayout rootView, @NonNull ImageView image, @NonNull TextView title, @NonNull ImageView check) {
        this.rootView = rootView;
        this.image = image;
        this.title = title;
        this.check = check;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent false, inflate returns the new layout root rather than parent, while
        // parent can still supply its layout params; the root is then attached by hand below.
        View root = inflater.inflate(R.layout.item_layer, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, because addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLayerBinding bind(@NonNull View rootView) {
        int id;
        // Before each lookup, id is set to the view being searched, so after a break it names the
        // first view that was not found.
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.check;
            ImageView check = ViewBindings.findChildViewById(rootView, id);
            if (check == null) {
                break missingId;
            }

            return new ItemLayerBinding((LinearLayout) rootView, image, title, check);
        }
        // For example, if image is found but title is not, id equals R.id.title here and the
        // message ends with that id's resource name, in package:id/title form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
